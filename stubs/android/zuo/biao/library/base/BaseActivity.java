/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseActivity (Android-ZBLibrary is served by no
 * registry), written from the app's calls: only the members the app uses, through BaseBottomTabActivity
 * (CRMTabarActivity) and through the fragments' context.
 */
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zuo.biao.library.R;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**当前Activity，给子类和Fragment用
	 */
	protected BaseActivity context;
	/**布局里的标题 tvBaseTitle，setContentView(int, OnBottomDragListener) 后可用
	 */
	protected TextView tvBaseTitle;
	/**finish 时的退出动画，0 为不设置
	 */
	protected int exitAnim = 0;

	private ProgressDialog progressDialog;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public Activity getActivity() {
		return this;
	}

	/**设置布局，绑定 tvBaseTitle；listener 接收界面底部的横向滑动
	 * @param layoutResID
	 * @param listener
	 */
	public void setContentView(int layoutResID, final OnBottomDragListener listener) {
		setContentView(layoutResID);
		tvBaseTitle = findView(R.id.tvBaseTitle);
		gestureDetector = listener == null ? null : new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				View decorView = getWindow().getDecorView();
				if (e1 == null || e1.getY() < decorView.getHeight() * 3 / 4) {
					return false;//不是从界面底部（下面四分之一）开始的
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				if (Math.abs(dx) < decorView.getWidth() / 4 || Math.abs(dx) < 2 * Math.abs(dy)) {
					return false;//不够横向
				}
				listener.onDragBottom(dx < 0);
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) findViewById(id);
	}

	/**打开新界面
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
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * The toast is shown on the calling thread here, so callers must be on the main thread; the
	 * library posts it to the UI thread itself.
	 */
	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**显示进度对话框，已显示时只换文字
	 * @param stringResId 提示文字
	 */
	public void showProgressDialog(int stringResId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(getString(stringResId));
		if (progressDialog.isShowing() == false) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// With the default exitAnim of 0, finish plays no exit animation here, whereas the
		// library's default exit animation slides the screen out to the right.
		if (exitAnim != 0) {
			overridePendingTransition(0, exitAnim);
		}
	}
}
