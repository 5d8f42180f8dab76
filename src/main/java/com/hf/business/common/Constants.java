package com.hf.business.common;

/**
 * 常量类
 */

public class Constants {

    // 账单查询金额查询标志
    public static final String BILL_INFO_FLAG = "com.hf.business.bill.amount.flag";
}
