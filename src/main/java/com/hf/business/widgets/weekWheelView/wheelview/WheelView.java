/*
 * Draws a vertical wheel of items from a WheelAdapter and turns drags and flings into a change of
 * the current item. Its position is currentItem plus scrollingOffset in pixels: doScroll moves the
 * offset and steps currentItem each time the offset passes half a row, notifying change listeners.
 * Flings and the final settling both run on the Scroller, which computeScroll drains. onScrollStep
 * then animates any leftover offset back to zero before reporting the end of scrolling, so scroll
 * listeners hear one start and one finish per gesture.
 */
package com.hf.business.widgets.weekWheelView.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Numeric wheel view: shows the items of a WheelAdapter, the current one in the middle between
 * two lines. Dragging or flinging vertically changes the current item; when the wheel stops it
 * settles on the nearest item.
 */
public class WheelView extends View {

	/** Number of visible items */
	private static final int VISIBLE_ITEMS = 5;

	/** Settling duration (ms) */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private int textSize;
	/**
	 * Row height, always twice textSize; every offset and threshold below is measured in rows of
	 * this height.
	 */
	private int itemHeight;
	private final Paint itemPaint;
	private final Paint valuePaint;
	private final Paint linePaint;

	/** Pixel offset of the items from their rest position (positive: moved down) */
	private int scrollingOffset = 0;
	/**
	 * True from the first scroll movement until the wheel has settled, so start and finish
	 * notifications stay paired.
	 */
	private boolean isScrollingPerformed = false;
	/**
	 * Set while a finger is down; settling waits until the finger lifts.
	 */
	private boolean isTouching = false;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * Last Scroller position read in computeScroll. It is reset to 0 before each fling or settle
	 * because both start the Scroller at 0.
	 */
	private int lastScrollY;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(Color.BLACK);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		// The default text size is 16sp converted to pixels, which also sets itemHeight.
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * Sets the text size in pixels; the item height follows it.
	 */
	public void setTextSize(int size) {
		textSize = size;
		// For example, size 48 gives rows of 96 px and a measured height of 480 px plus padding.
		itemHeight = size * 2;
		itemPaint.setTextSize(size);
		valuePaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// The current item is clamped to the new count without notifying change listeners; for
		// example, item 30 with a 28-item adapter becomes 27.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * A cyclic wheel goes on from the last item to the first one.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item without animation; out-of-range indexes are ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (index < 0 || index >= count) {
			return;
		}
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Listeners run only on a real change. During a drag they are called from doScroll, so one
		// gesture can fire them several times.
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// The width assumes each character of the longest item takes about textSize pixels.
		int width = maxLength * textSize + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		int centerY = getHeight() / 2;
		// lines around the current item
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// half is 3, so seven rows are drawn: the five visible ones plus one beyond each edge,
		// which shows while the offset is mid-scroll.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// Wraps negative indexes too; for example, index -2 with 12 items gives 10.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemPaint;
			float y = centerY + i * itemHeight + scrollingOffset;
			// ascent is negative, so subtracting half of descent plus ascent centers the glyphs
			// vertically on y.
			canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isTouching = true;
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isTouching = false;
				break;
		}
		boolean flung = gestureDetector.onTouchEvent(event);
		// Settles when the finger is up, the up event started no fling and no animation is
		// running; after a fling, settling starts later from computeScroll.
		if (!isTouching && !flung && scroller.isFinished()) {
			onScrollStep();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Touching the wheel stops a running fling or settle.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the finger's upward movement, so its negation moves the items the same
			// way as the finger.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// Limits of half of Integer.MAX_VALUE leave the fling effectively unbounded; on a
			// non-cyclic wheel, doScroll stops it at the first or last item.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			invalidate();
			return true;
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the items by delta pixels; the current item is the one nearest to the middle.
	 * @return true when a non-cyclic wheel has reached its first or last item
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return true;
		}
		boolean atEnd = false;
		scrollingOffset += delta;
		// With itemHeight 32 at item 5, an offset of 0 plus a delta of 40 gives 40, which is above
		// 16, so the item becomes 4 and the offset becomes 8. A non-cyclic wheel at item 0 clamps
		// the offset to half a row instead.
		while (scrollingOffset > itemHeight / 2) {
			if (!isCyclic && currentItem == 0) {
				scrollingOffset = itemHeight / 2;
				atEnd = true;
				break;
			}
			changeCurrentItem((currentItem - 1 + count) % count);
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2) {
			if (!isCyclic && currentItem == count - 1) {
				scrollingOffset = -itemHeight / 2;
				atEnd = true;
				break;
			}
			changeCurrentItem((currentItem + 1) % count);
			scrollingOffset += itemHeight;
		}
		invalidate();
		return atEnd;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0 && doScroll(delta)) {
				// a fling stops at the first/last item
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				onScrollStep();
			} else {
				// Keeps computeScroll running on each frame until the Scroller finishes.
				postInvalidateOnAnimation();
			}
		}
	}

	/**
	 * After a drag or fling: settles on the nearest item, then reports the end of scrolling.
	 */
	private void onScrollStep() {
		// Settling waits for the finger to lift; onTouchEvent calls back here after the up event.
		if (isTouching) {
			return;
		}
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Scrolls by the negative of the leftover offset over JUSTIFY_DURATION; for example,
			// an offset of 10 gets deltas summing to -10. When that ends, computeScroll calls back
			// here, and this second pass, now with zero offset, reports the finish.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			invalidate();
			return;
		}
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
