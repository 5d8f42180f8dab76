/*
 * Shows a rating bar and a text box in every row, with the shop row first and product rows after.
 * Each change is written into one of two position-keyed stores supplied by the caller. Because the
 * caller owns editMap and ratingMap, it can read every rating and text at submit time, even for
 * rows off screen. Rows are recycled through a ViewHolder, which also keeps the row's current
 * TextWatcher so it can be swapped out.
 */
package com.hf.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 评价列表适配器：第 0 行评价店铺（storeName），其余行评价商品（wareName）。
 * 每行输入的评价写入 editMap，评分写入 ratingMap，键为行位置，页面提交时读取。
 */
@SuppressLint("InflateParams")
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> commentData;
	private SparseArray<String> editMap;
	private SparseIntArray ratingMap;

	public CommentAdapter(Context context, ArrayList<Map<String, String>> commentData,
			SparseArray<String> editMap, SparseIntArray ratingMap) {
		this.context = context;
		this.commentData = commentData;
		this.editMap = editMap;
		this.ratingMap = ratingMap;
	}

	@Override
	public int getCount() {
		return commentData.size();
	}

	@Override
	public Object getItem(int position) {
		return commentData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_item, null);
			holder.commentName = (TextView) convertView.findViewById(R.id.commentName);
			holder.commentRating = (RatingBar) convertView.findViewById(R.id.commentRating);
			holder.commentEdit = (EditText) convertView.findViewById(R.id.commentEdit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> comment = commentData.get(position);
		if (position == 0) {
			holder.commentName.setText(comment.get("storeName"));//店铺
		} else {
			holder.commentName.setText(comment.get("wareName"));//商品
		}

		// 复用的行先去掉上一行的监听，再显示本行的评分和评价
		holder.commentRating.setOnRatingBarChangeListener(null);
		// SparseIntArray returns 0 for unset positions, so an unrated row starts with no stars.
		// The listener is cleared before setRating so that restoring a value doesn't write into
		// the old row's position.
		holder.commentRating.setRating(ratingMap.get(position));
		holder.commentRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Fractional ratings are truncated, so 3.5 stars is stored as 3.
				ratingMap.put(position, (int) rating);
			}
		});

		// The previous row's watcher has to come off before setText, or it would save this row's
		// text under that row's position.
		if (holder.watcher != null) {
			holder.commentEdit.removeTextChangedListener(holder.watcher);
		}
		// An unset position returns null, which setText shows as empty text.
		holder.commentEdit.setText(editMap.get(position));
		holder.watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editMap.put(position, s.toString());
			}
		};
		holder.commentEdit.addTextChangedListener(holder.watcher);
		return convertView;
	}

	class ViewHolder {
		TextView commentName;
		RatingBar commentRating;
		EditText commentEdit;
		/**
		 * The watcher currently attached to commentEdit, kept so the next bind can remove it.
		 */
		TextWatcher watcher;
	}
}
