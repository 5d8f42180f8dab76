/*
 * Small replacement of ZBLibrary's zuo.biao.library.interfaces.OnBottomDragListener (Android-ZBLibrary is
 * served by no registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.interfaces;

/**界面底部左右滑动的监听，见 BaseActivity.setContentView(int, OnBottomDragListener)
 */
public interface OnBottomDragListener {

	/**在界面底部横向滑动
	 * @param rightToLeft 从右往左滑
	 */
	void onDragBottom(boolean rightToLeft);
}
