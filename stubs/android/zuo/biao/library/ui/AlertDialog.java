/*
 * Small replacement of ZBLibrary's zuo.biao.library.ui.AlertDialog (Android-ZBLibrary is served by no
 * registry), written from the app's calls: the app only implements its button callback and never builds
 * the dialog, so only the nested listener is here.
 */
package zuo.biao.library.ui;

public class AlertDialog {

	/**对话框按钮点击的回调
	 */
	public interface OnDialogButtonClickListener {

		/**
		 * @param requestCode 打开对话框时的请求码
		 * @param isPositive 点的是确定按钮
		 */
		void onDialogButtonClick(int requestCode, boolean isPositive);
	}
}
