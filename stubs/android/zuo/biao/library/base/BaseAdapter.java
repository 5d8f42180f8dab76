/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseAdapter (Android-ZBLibrary is served by no
 * registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**用 BaseView 显示每一项的Adapter
 * @param <T> 数据类型
 * @param <BV> 列表项View类型
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends android.widget.BaseAdapter {

	protected Activity context;
	/**选中项的位置，-1 为没有选中项
	 */
	public int selectedPosition = -1;

	private List<T> list;

	public BaseAdapter(Activity context) {
		this.context = context;
	}

	/**换成新数据（复制一份）并刷新
	 * @param list
	 */
	public void refresh(List<T> list) {
		this.list = list == null ? null : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	/**在UI线程刷新列表
	 */
	public void notifyListDataSetChanged() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**创建列表项View
	 */
	public abstract BV createView(int position, ViewGroup parent);

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BV bv = convertView == null ? null : (BV) convertView.getTag();
		if (bv == null) {
			bv = createView(position, parent);
			convertView = bv.createView();
			convertView.setTag(bv);
			bv.onDataChangedListener = new BaseView.OnDataChangedListener() {
				@Override
				public void onDataChanged() {
					notifyDataSetChanged();
				}
			};
		}
		bv.selected = position == selectedPosition;
		bv.bindView(getItem(position));
		return convertView;
	}
}
