/*
 * Holds one cart line for a store ware: identity, prices, quantities, dates, flags and an attached
 * coupon list. Every scalar is a String, including money, counts, times and yes/no flags, so
 * callers parse them and handle nulls themselves. Nothing here computes or cross-checks values,
 * and each setter only stores what it is given.
 */
package com.hf.business.request;

import java.util.ArrayList;

/**
 * Unlike OfflineCartWareItem, this class does not implement Serializable, so writing an instance
 * with ObjectOutputStream throws NotSerializableException.
 */
public class CartWareItem {

	/** 购物车积分加价购标识 */
	private String isCurrent_cart;
	
	/** 购物车创建时间 */
	private String cartCreateDT;
	
	/** 购物车结束时间 */
	private String currentEndDT_cart;
	
	/** 订单封面图路径 */
	private String listImg;
	
	/** 单价 */
	private String warePrice;
	
	/** 安卓手机展示价格 */
	private String showprice;
	
	/** 合计金额 */
	private String totalcash;
	
	/** 商品重量 */
	private String wareWeight;
	
	/** 真实花费金额 */
	private String buyCash;
	
	/** 微信支付金额 */
	private String wxSellPrice;
	
	/** 当前加价购活动允许购买的数量 */
	private String buyNumber_cart;
	
	/** 当前加价购活动开始时间 */
	private String currentStartDT_cart;
	
	/** 已减金额 */
	private String reduceCash;
	
	/** 来源 */
	private String fromSource;
	
	/** 门店id */
	private String storeID;
	
	/** 购物车ID */
	private String userCartID;
	
	/** 总减免金额 */
	private String totalreducecash;
	
	/** 门店名称 */
	private String storeName;
	
	/** 购买数量 */
	private String buyQty;
	
	/** 门店商品唯一标识 */
	private String warePriceID;
	
	/** 是否存在优惠券数据 */
	private String isUser_coupon;
	
	/** 用户ID */
	private String userID;
	
	/** 商品属性 */
	private String wareAttribute;
	
	/** 商品编号 */
	private String wareNO;
	
	/** 商品名称 */
	private String wareName;

	/** 商品数量 */
	private String wareCount;

	/** 赠送数量 */
	private String GiveQty;

	/** 运费 */
	private String wareFreeExpressNum;

	/** 是否立即购买 */
	private String is_Immediately;

	/** 平台商品编码 */
	private String wareCode;

	/** 商品ID */
	private String wareID;

	/** 安卓手机销售价格 */
	private String MobileSellPrice;

	/** pad销售价格 */
	private String padSellPrice;

	/** 商户发布的优惠券细信息 */
	private ArrayList<CouponItem> couponslist;
	
	
	
	
	
	
	/**
	 * couponslist has no initializer, so this returns null until setCouponslist is called, and
	 * callers that iterate it need a null check.
	 */
	public ArrayList<CouponItem> getCouponslist() {
		return couponslist;
	}

	/**
	 * Stores the caller's list reference itself, so later adds or removes on that list show
	 * through getCouponslist.
	 */
	public void setCouponslist(ArrayList<CouponItem> couponslist) {
		this.couponslist = couponslist;
	}

	/**
	 * The cart and activity times are kept as raw strings in whatever format the source sends, and
	 * no parsing or start-before-end check happens here.
	 */
	public String getCartCreateDT() {
		return cartCreateDT;
	}

	public void setCartCreateDT(String cartCreateDT) {
		this.cartCreateDT = cartCreateDT;
	}

	public String getCurrentEndDT_cart() {
		return currentEndDT_cart;
	}

	public void setCurrentEndDT_cart(String currentEndDT_cart) {
		this.currentEndDT_cart = currentEndDT_cart;
	}

	public String getListImg() {
		return listImg;
	}

	public void setListImg(String listImg) {
		this.listImg = listImg;
	}

	/**
	 * warePrice, showprice, wxSellPrice, MobileSellPrice and padSellPrice are independent fields;
	 * setting one never updates another.
	 */
	public String getWarePrice() {
		return warePrice;
	}

	public void setWarePrice(String warePrice) {
		this.warePrice = warePrice;
	}

	public String getShowprice() {
		return showprice;
	}

	public void setShowprice(String showprice) {
		this.showprice = showprice;
	}

	/**
	 * totalcash is stored, not derived: setting warePrice to "5" and buyQty to "3" leaves
	 * totalcash at whatever was last set, which is null on a new instance.
	 */
	public String getTotalcash() {
		return totalcash;
	}

	public void setTotalcash(String totalcash) {
		this.totalcash = totalcash;
	}

	public String getWareWeight() {
		return wareWeight;
	}

	public void setWareWeight(String wareWeight) {
		this.wareWeight = wareWeight;
	}

	public String getBuyCash() {
		return buyCash;
	}

	public void setBuyCash(String buyCash) {
		this.buyCash = buyCash;
	}

	public String getWxSellPrice() {
		return wxSellPrice;
	}

	public void setWxSellPrice(String wxSellPrice) {
		this.wxSellPrice = wxSellPrice;
	}

	/**
	 * The flags isCurrent_cart, isUser_coupon and is_Immediately are strings, so any test against
	 * them compares text, and a null flag differs from every set value.
	 */
	public String getIsCurrent_cart() {
		return isCurrent_cart;
	}

	public void setIsCurrent_cart(String isCurrent_cart) {
		this.isCurrent_cart = isCurrent_cart;
	}

	public String getWarePriceID() {
		return warePriceID;
	}

	public void setWarePriceID(String warePriceID) {
		this.warePriceID = warePriceID;
	}

	public String getWareNO() {
		return wareNO;
	}

	public void setWareNO(String wareNO) {
		this.wareNO = wareNO;
	}

	/**
	 * reduceCash and totalreducecash are stored independently; totalreducecash is not summed from
	 * reduceCash here.
	 */
	public String getReduceCash() {
		return reduceCash;
	}

	public void setReduceCash(String reduceCash) {
		this.reduceCash = reduceCash;
	}

	public String getFromSource() {
		return fromSource;
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	/**
	 * buyNumber_cart and buyQty are separate fields, and nothing here keeps buyQty within
	 * buyNumber_cart.
	 */
	public String getBuyNumber_cart() {
		return buyNumber_cart;
	}

	public void setBuyNumber_cart(String buyNumber_cart) {
		this.buyNumber_cart = buyNumber_cart;
	}

	public String getCurrentStartDT_cart() {
		return currentStartDT_cart;
	}

	public void setCurrentStartDT_cart(String currentStartDT_cart) {
		this.currentStartDT_cart = currentStartDT_cart;
	}

	public String getTotalreducecash() {
		return totalreducecash;
	}

	public void setTotalreducecash(String totalreducecash) {
		this.totalreducecash = totalreducecash;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getBuyQty() {
		return buyQty;
	}

	public void setBuyQty(String buyQty) {
		this.buyQty = buyQty;
	}

	public String getPadSellPrice() {
		return padSellPrice;
	}

	public void setPadSellPrice(String padSellPrice) {
		this.padSellPrice = padSellPrice;
	}

	public String getIsUser_coupon() {
		return isUser_coupon;
	}

	public void setIsUser_coupon(String isUser_coupon) {
		this.isUser_coupon = isUser_coupon;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getWareAttribute() {
		return wareAttribute;
	}

	public void setWareAttribute(String wareAttribute) {
		this.wareAttribute = wareAttribute;
	}

	public String getUserCartID() {
		return userCartID;
	}

	public void setUserCartID(String userCartID) {
		this.userCartID = userCartID;
	}

	public String getWareName() {
		return wareName;
	}

	public void setWareName(String wareName) {
		this.wareName = wareName;
	}

	public String getGiveQty() {
		return GiveQty;
	}

	/**
	 * The field is the capitalized GiveQty, so the parameter giveQty differs from it by case and
	 * the assignment needs no this prefix.
	 */
	public void setGiveQty(String giveQty) {
		GiveQty = giveQty;
	}

	public String getWareFreeExpressNum() {
		return wareFreeExpressNum;
	}

	public void setWareFreeExpressNum(String wareFreeExpressNum) {
		this.wareFreeExpressNum = wareFreeExpressNum;
	}

	public String getWareCount() {
		return wareCount;
	}

	public void setWareCount(String wareCount) {
		this.wareCount = wareCount;
	}

	public String getIs_Immediately() {
		return is_Immediately;
	}

	public void setIs_Immediately(String is_Immediately) {
		this.is_Immediately = is_Immediately;
	}

	public String getWareCode() {
		return wareCode;
	}

	public void setWareCode(String wareCode) {
		this.wareCode = wareCode;
	}

	public String getWareID() {
		return wareID;
	}

	public void setWareID(String wareID) {
		this.wareID = wareID;
	}

	/**
	 * Reads the capitalized field MobileSellPrice; because of the getter name, the JavaBean
	 * property is still mobileSellPrice.
	 */
	public String getMobileSellPrice() {
		return MobileSellPrice;
	}

	public void setMobileSellPrice(String mobileSellPrice) {
		MobileSellPrice = mobileSellPrice;
	}
}
