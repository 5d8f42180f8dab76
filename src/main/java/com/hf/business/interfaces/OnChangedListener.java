/*
 * Single callback receiving one boolean, isRightoffSet, when a change happens.
 */
package com.hf.business.interfaces;

public interface OnChangedListener {

    public void OnChanged(boolean isRightoffSet);
}
