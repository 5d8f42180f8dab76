/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseBottomTabActivity (Android-ZBLibrary is served
 * by no registry), written from the app's calls (CRMTabarActivity): only the members the app uses.
 */
package zuo.biao.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**底部有几个tab的Activity：点tab在 getFragmentContainerResId() 里显示对应的Fragment，开始时显示 tab 0。
 * 子类 setContentView 后依次调用 initView、initData、initEvent（都要先调 super）。
 */
public abstract class BaseBottomTabActivity extends BaseActivity {

	/**当前显示的tab位置
	 */
	protected int currentPosition = 0;

	private View[] vTabClickViews;
	private View[][] vTabSelectViews;
	private Fragment[] fragments;

	/**@return 各tab的可点击View的id，按tab顺序
	 */
	protected abstract int[] getTabClickIds();

	/**@return 每行是一组按tab顺序的id（如图标、文字），选中tab的那些View setSelected(true)
	 */
	protected abstract int[][] getTabSelectIds();

	/**@return 放Fragment的容器id
	 */
	public abstract int getFragmentContainerResId();

	/**@return position位置的tab的Fragment，每个位置只取一次
	 */
	protected abstract Fragment getFragment(int position);

	/**选中position位置的tab时调用
	 */
	protected abstract void selectTab(int position);

	public void initView() {
		int[] clickIds = getTabClickIds();
		vTabClickViews = new View[clickIds.length];
		for (int i = 0; i < clickIds.length; i++) {
			vTabClickViews[i] = findView(clickIds[i]);
		}
		int[][] selectIds = getTabSelectIds();
		vTabSelectViews = new View[selectIds.length][];
		for (int i = 0; i < selectIds.length; i++) {
			vTabSelectViews[i] = new View[selectIds[i].length];
			for (int j = 0; j < selectIds[i].length; j++) {
				vTabSelectViews[i][j] = findView(selectIds[i][j]);
			}
		}
		fragments = new Fragment[clickIds.length];
	}

	public void initData() {
		selectFragment(currentPosition);
	}

	public void initEvent() {
		for (int i = 0; i < vTabClickViews.length; i++) {
			final int position = i;
			vTabClickViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectFragment(position);
				}
			});
		}
	}

	/**标记选中的tab，隐藏当前Fragment，显示（第一次时添加）position位置的Fragment
	 */
	private void selectFragment(int position) {
		if (position == currentPosition && fragments[position] != null) {
			return;
		}
		for (View[] views : vTabSelectViews) {
			for (int i = 0; i < views.length; i++) {
				views[i].setSelected(i == position);
			}
		}
		selectTab(position);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (position != currentPosition && fragments[currentPosition] != null) {
			transaction.hide(fragments[currentPosition]);
		}
		if (fragments[position] == null) {
			fragments[position] = getFragment(position);
			transaction.add(getFragmentContainerResId(), fragments[position]);
		} else {
			transaction.show(fragments[position]);
		}
		transaction.commit();
		currentPosition = position;
	}
}
