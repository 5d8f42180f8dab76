package com.hf.business.interfaces;

import java.util.Map;

/**
 * 接口定义
 */

public interface UpdateUIListener {

    /**
     * 购物车成功添加商品后。更新购物车补丁数量
     */
    public void updateCartCount(int count);

    //更新首页广告
    public void updateHomeActivity(String str);

    //保存相对应的组织机构
    public void saveOrgRelation(Map<String, String> org);
}
