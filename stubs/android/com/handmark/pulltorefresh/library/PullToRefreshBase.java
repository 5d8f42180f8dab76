// Replacement of the library Android-PullToRefresh (com.handmark.pulltorefresh.library), written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view wrapping a scrolling view (the refreshable view) that fills it. In PULL_FROM_END, pulling
 * past the end of the content calls the OnRefreshListener once, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No pull refreshes. */
        DISABLED,
        /** Pulling past the end of the content refreshes. */
        PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        // it was built from the same attributes: it must not carry this view's id too
        refreshableView.setId(View.NO_ID);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The wrapped view, built from this view's XML attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Ends the refresh: the next pull refreshes again. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** Only pulls from the end refresh here, and they show no header. */
    public final boolean isHeaderShown() {
        return false;
    }

    /** The user pulled past the end of the content. */
    protected final void onPulledFromEnd() {
        if (mode == Mode.PULL_FROM_END && !refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh(this);
        }
    }
}
