/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseListFragment (Android-ZBLibrary is served by no
 * registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.base;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.List;

import zuo.biao.library.R;
import zuo.biao.library.interfaces.AdapterCallBack;

/**列表Fragment的基类：布局里要有列表 lvBaseList。
 * onRefresh 调 getListAsync(0)，子类取到数据后调 onLoadSucceed，它在UI线程调 setList(list)；
 * 列表项点击交给 onItemClick。
 * @param <T> 数据类型
 * @param <LV> 列表View类型
 * @param <A> Adapter类型
 */
public abstract class BaseListFragment<T, LV extends AbsListView, A extends ListAdapter> extends BaseFragment
		implements AdapterView.OnItemClickListener {

	protected LV lvBaseList;
	/**setList(AdapterCallBack) 第一次调用时创建
	 */
	protected A adapter;

	@Override
	public void initView() {
		lvBaseList = findView(R.id.lvBaseList);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		lvBaseList.setOnItemClickListener(this);
	}

	/**显示列表，子类用 setList(AdapterCallBack) 实现
	 * @param list
	 */
	public abstract void setList(List<T> list);

	/**第一次时创建Adapter并设给列表，然后刷新Adapter
	 * @param callBack
	 */
	public void setList(AdapterCallBack<A> callBack) {
		if (adapter == null) {
			adapter = callBack.createAdapter();
			lvBaseList.setAdapter(adapter);
		}
		callBack.refreshAdapter();
	}

	/**取第page页的数据，page从0开始
	 */
	public abstract void getListAsync(int page);

	/**重新加载，取第0页
	 */
	public void onRefresh() {
		getListAsync(0);
	}

	/**数据取到了，在UI线程显示
	 * @param page 第几页（app只取第0页）
	 * @param list
	 */
	public void onLoadSucceed(int page, final List<T> list) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setList(list);
			}
		});
	}
}
