/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseFragment (Android-ZBLibrary is served by no
 * registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**Fragment的基类：子类在 onCreateView 里先调 super.onCreateView，再 setContentView，
 * 然后 initView、initData、initEvent，最后返回 view。宿主须是 BaseActivity。
 */
public abstract class BaseFragment extends Fragment {

	/**宿主Activity，onCreateView 后可用
	 */
	protected BaseActivity context;
	/**setContentView 加载的布局
	 */
	protected View view;
	/**传入的参数，由子类赋值
	 */
	protected Bundle argument;

	private LayoutInflater inflater;
	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = (BaseActivity) getActivity();
		this.inflater = inflater;
		this.container = container;
		return view;
	}

	/**加载布局到 view
	 * @param layoutResID
	 */
	public void setContentView(int layoutResID) {
		view = inflater.inflate(layoutResID, container, false);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) view.findViewById(id);
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	/**打开新界面，带淡入淡出动画
	 */
	public void toActivity(Intent intent) {
		toActivity(intent, -1, true);
	}

	/**打开新界面，结果回到本Fragment的 onActivityResult
	 * @param intent
	 * @param requestCode 小于 0 时不要求返回结果
	 * @param showAnimation 是否用淡入淡出动画
	 */
	public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
		if (requestCode < 0) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, requestCode);
		}
		if (showAnimation) {
			context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initEvent();
}
