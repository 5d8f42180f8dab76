package com.hf.business.activitys;

/**
 * 银行支付网页：显示 extra "urlStr" 的支付地址（payUrl），与资讯详情网页同样打开
 */
public class BusinessWebViewBankActivity extends HFBusinessWebViewActivity {
}
