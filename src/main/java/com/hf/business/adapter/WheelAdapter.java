/*
 * An item source read by index: the count, the string at each index, and the longest text length.
 */
package com.hf.business.adapter;

public interface WheelAdapter {
    
    /**
     * 获取列表项数量
     */
    int getItemsCount();
    
    
    /**
     * 获取列表项内容
     */
    String getItem(int index);

    
    
    /**
     * 获取最大的文本长度
     */
    int getMaximumLength();


	
}
