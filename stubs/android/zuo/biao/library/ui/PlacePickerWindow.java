/*
 * Small replacement of ZBLibrary's zuo.biao.library.ui.PlacePickerWindow (Android-ZBLibrary is served by no
 * registry), written from the app's calls (CRMCustomerTabFragment.selectPlace): the user picks a province,
 * then a city, from a small built-in list; the result is the list of picked names.
 */
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zuo.biao.library.R;

/**地点选择界面：先选省份，再选城市。
 * 返回 RESULT_OK 和 RESULT_PLACE_LIST（选中的名称，依次为省份、城市）。
 */
public class PlacePickerWindow extends Activity implements AdapterView.OnItemClickListener {

	public static final String INTENT_MAX_LEVEL = "INTENT_MAX_LEVEL";
	public static final String RESULT_PLACE_LIST = "RESULT_PLACE_LIST";

	/**内置的省份，与 CITIES 按下标对应
	 */
	private static final String[] PROVINCES = {"浙江省", "江苏省", "上海市", "北京市", "广东省"};
	private static final String[][] CITIES = {
			{"杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "台州"},
			{"南京", "苏州", "无锡", "常州", "南通"},
			{"上海"},
			{"北京"},
			{"广州", "深圳", "东莞", "佛山"}
	};
	/**内置数据的层数：省份、城市
	 */
	private static final int LEVEL_COUNT = 2;

	/**
	 * @param context
	 * @param packageName 本界面所在应用的包名
	 * @param maxLevel 要选几层，1 只选省份，2 选到城市
	 * @return
	 */
	public static Intent createIntent(Context context, String packageName, int maxLevel) {
		return new Intent().setClassName(packageName, PlacePickerWindow.class.getName())
				.putExtra(INTENT_MAX_LEVEL, maxLevel);
	}

	private int maxLevel;
	private int provinceIndex;
	private ArrayList<String> placeList = new ArrayList<String>();

	private TextView tvPlacePickerTitle;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_picker_window);
		maxLevel = Math.min(getIntent().getIntExtra(INTENT_MAX_LEVEL, LEVEL_COUNT), LEVEL_COUNT);

		tvPlacePickerTitle = (TextView) findViewById(R.id.tvPlacePickerTitle);
		ListView lvPlacePicker = (ListView) findViewById(R.id.lvPlacePicker);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lvPlacePicker.setAdapter(adapter);
		lvPlacePicker.setOnItemClickListener(this);
		showLevel();
	}

	/**显示当前这一层的选项
	 */
	private void showLevel() {
		adapter.clear();
		if (placeList.isEmpty()) {
			tvPlacePickerTitle.setText("选择省份");
			adapter.addAll(PROVINCES);
		} else {
			tvPlacePickerTitle.setText("选择城市（" + placeList.get(0) + "）");
			adapter.addAll(CITIES[provinceIndex]);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (placeList.isEmpty()) {
			provinceIndex = position;
		}
		placeList.add(adapter.getItem(position));
		if (placeList.size() >= maxLevel) {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PLACE_LIST, placeList));
			finish();
		} else {
			showLevel();
		}
	}
}
