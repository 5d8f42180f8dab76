package com.hf.business.widgets.collapseCalendar.models;

/**
 * 折叠日历中随动画变化的视图的基类
 */
public abstract class AbstractViewHolder {

    /**
     * 动画结束
     */
    public abstract void onFinish(boolean isAutoStart);

    /**
     * 动画进行中，progress 为进度
     */
    protected abstract void onAnimate(float progress);
}
