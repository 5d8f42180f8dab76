/*
 * Does nothing on either callback: finish and animation progress are both ignored.
 */
package com.hf.business.widgets.collapseCalendar.models;

public class StubViewHolder extends AbstractViewHolder {

    @Override
    public void onFinish(boolean isAutoStart) {

    }

    @Override
    protected void onAnimate(float progress) {

    }

}
