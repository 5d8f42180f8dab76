/*
 * Holds cart purchase-quantity bounds plus mutable static refresh flag and total cart count.
 */
package com.hf.business.common;

public class CartHelper {


    public final static int MIN_BUY_COUNT = 1;//最小购买数量
    public final static int MAX_BUY_COUNT = 999;//最大购买数量
    public static boolean isNeedFresh = false;//是否需要刷新页面
    public static int cartCount = 0;//购物车中总数量

}
