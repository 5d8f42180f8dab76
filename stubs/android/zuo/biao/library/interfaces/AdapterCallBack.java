/*
 * Small replacement of ZBLibrary's zuo.biao.library.interfaces.AdapterCallBack (Android-ZBLibrary is served
 * by no registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.interfaces;

/**列表Fragment创建与刷新Adapter的回调，见 BaseListFragment.setList(AdapterCallBack)
 * @param <A> Adapter类型
 */
public interface AdapterCallBack<A> {

	/**第一次显示列表时创建Adapter
	 */
	A createAdapter();

	/**把数据交给Adapter并刷新
	 */
	void refreshAdapter();
}
