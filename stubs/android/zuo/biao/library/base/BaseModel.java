/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseModel (Android-ZBLibrary is served by no
 * registry), written from the app's calls: the app's list models Customer and VisitListModel are read
 * through getId() (their adapters' getItemId), nothing else of it.
 */
package zuo.biao.library.base;

/**数据模型的基类
 */
public class BaseModel {

	/**模型的id；app 不设置，保持默认值 0
	 */
	protected long id;

	public long getId() {
		return id;
	}
}
