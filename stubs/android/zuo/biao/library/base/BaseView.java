/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseView (Android-ZBLibrary is served by no
 * registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**列表项View的基类：构造时加载布局 itemView，子类在 createView 里查找控件，在 bindView 里显示 data
 * @param <T> 数据类型
 */
public class BaseView<T> {

	/**数据改变的监听，BaseAdapter 用它刷新列表
	 */
	public interface OnDataChangedListener {
		void onDataChanged();
	}

	/**子类的 onClick 改了数据后调用，可为 null
	 */
	protected OnDataChangedListener onDataChangedListener;

	/**布局的根View，构造时已加载
	 */
	protected View itemView;
	/**当前显示的数据，bindView 时设置
	 */
	protected T data;
	/**是否为列表中的选中项，BaseAdapter 在 bindView 之前设置
	 */
	protected boolean selected;

	/**
	 * @param context
	 * @param layoutResId 列表项布局
	 * @param parent 列表
	 */
	public BaseView(Activity context, int layoutResId, ViewGroup parent) {
		itemView = context.getLayoutInflater().inflate(layoutResId, parent, false);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) itemView.findViewById(id);
	}

	/**查找控件并设置点击监听
	 */
	public <V extends View> V findView(int id, View.OnClickListener listener) {
		V v = findView(id);
		v.setOnClickListener(listener);
		return v;
	}

	/**子类查找完控件后调用
	 * @return itemView
	 */
	public View createView() {
		return itemView;
	}

	/**子类先调用，保存数据
	 * @param data
	 */
	public void bindView(T data) {
		this.data = data;
	}
}
