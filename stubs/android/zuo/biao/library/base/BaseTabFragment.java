/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseTabFragment (Android-ZBLibrary is served by no
 * registry), written from the app's calls (CRMCustomerTabFragment): only the members the app uses.
 */
package zuo.biao.library.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.R;

/**顶部有几个tab的Fragment：布局里要有 llBaseTabTabContainer（放按 getTabNames() 建的tab）和
 * flBaseTabFragmentContainer（放 getFragment(i)），开始时显示 tab 0。
 * 子类在 onCreateView 里调 onCreateView(inflater, container, savedInstanceState, layoutResID)，
 * 再 initView、initData、initEvent（都要先调 super）；子类的 onClick 要先调 super.onClick。
 */
public abstract class BaseTabFragment extends BaseFragment implements View.OnClickListener {

	private TextView[] tvTabs;
	private Fragment[] fragments;
	private int currentPosition = 0;

	/**加载布局
	 * @param layoutResID 含 llBaseTabTabContainer 和 flBaseTabFragmentContainer 的布局
	 * @return view
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResID) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(layoutResID);
		return view;
	}

	/**@return 各tab的名称，按tab顺序
	 */
	protected abstract String[] getTabNames();

	/**@return position位置的tab的Fragment，每个位置只取一次
	 */
	protected abstract Fragment getFragment(int position);

	@Override
	public void initView() {
		ViewGroup llBaseTabTabContainer = findView(R.id.llBaseTabTabContainer);
		llBaseTabTabContainer.removeAllViews();
		String[] names = getTabNames();
		tvTabs = new TextView[names.length];
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < names.length; i++) {
			tvTabs[i] = new TextView(context);
			tvTabs[i].setText(names[i]);
			tvTabs[i].setGravity(Gravity.CENTER);
			tvTabs[i].setPadding(padding, padding, padding, padding);
			llBaseTabTabContainer.addView(tvTabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		fragments = new Fragment[names.length];
	}

	@Override
	public void initData() {
		selectFragment(currentPosition);
	}

	@Override
	public void initEvent() {
		for (TextView tv : tvTabs) {
			tv.setOnClickListener(this);
		}
	}

	/**点tab时切换Fragment
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < tvTabs.length; i++) {
			if (v == tvTabs[i]) {
				selectFragment(i);
				return;
			}
		}
	}

	/**标记选中的tab，隐藏当前Fragment，显示（第一次时添加）position位置的Fragment
	 */
	private void selectFragment(int position) {
		if (position == currentPosition && fragments[position] != null) {
			return;
		}
		for (int i = 0; i < tvTabs.length; i++) {
			tvTabs[i].setSelected(i == position);
			tvTabs[i].setTextColor(i == position ? Color.BLACK : Color.GRAY);
		}

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (position != currentPosition && fragments[currentPosition] != null) {
			transaction.hide(fragments[currentPosition]);
		}
		if (fragments[position] == null) {
			fragments[position] = getFragment(position);
			transaction.add(R.id.flBaseTabFragmentContainer, fragments[position]);
		} else {
			transaction.show(fragments[position]);
		}
		transaction.commit();
		currentPosition = position;
	}
}
