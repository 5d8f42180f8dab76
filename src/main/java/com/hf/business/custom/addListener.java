/*
 * Callback receiving a count and an ImageView when an item is added to the cart.
 */
package com.hf.business.custom;

import android.widget.ImageView;

public interface addListener {

    /**
     * 添加购物车动画监听段
     */
    void addCart(int count, ImageView img);

}
