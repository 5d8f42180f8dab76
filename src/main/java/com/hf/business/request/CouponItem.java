/*
 * Holds one user coupon for a store: identifiers, amount, validity window, usage state and flags,
 * all as strings with plain accessors. CartWareItem carries a list of these. Nothing here checks
 * the dates or keeps the status fields consistent with one another.
 */
package com.hf.business.request;

public class CouponItem {

	/** 优惠券描述信息 */
	private String theNote;
	
	/** 删除标识 */
	private String isDelete;
	
	/** 品类现金抵用券名称 */
	private String couponName;
	
	/**	品类现金抵用券生效日期-开始时间 */
	private String couponStartDT;
	
	/**	现金抵用券是否可用标识 */
	private String isUse;
	
	/** 归属的现金抵用券ID */
	private String couponID;
	
	/** 金额 */
	private String couponMoney;
	
	/** 优惠券编码 */
	private String couponCode;
	
	/** 用户ID */
	private String userID;
	
	/** 使用状态 */
	private String useState;
	
	/** 使用日期 */
	private String useDT;
	
	/** 用户优惠券表ID */
	private String userCouponID;
	
	/** 品类现金抵用券有效期-结束时间 */
	private String couponEndDT;
	
	/** 是否当前活动标识 */
	private String isCurrent;
	
	/** 门店ID */
	private String storeID;

	public String getTheNote() {
		return theNote;
	}

	public void setTheNote(String theNote) {
		this.theNote = theNote;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	/**
	 * couponStartDT, couponEndDT and useDT are raw strings; nothing ensures that the start
	 * precedes the end or that useDT falls between them.
	 */
	public String getCouponStartDT() {
		return couponStartDT;
	}

	public void setCouponStartDT(String couponStartDT) {
		this.couponStartDT = couponStartDT;
	}

	/**
	 * isUse, useState, isDelete and isCurrent are set independently, so one can mark a coupon
	 * usable while another marks it deleted; callers decide which one wins.
	 */
	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	/**
	 * couponMoney is text, so amounts must be parsed before any arithmetic, and a null value stays
	 * null.
	 */
	public String getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	/**
	 * couponID, couponCode and userCouponID are three distinct identifiers; setting one leaves the
	 * others untouched.
	 */
	public String getCouponID() {
		return couponID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUseState() {
		return useState;
	}

	public void setUseState(String useState) {
		this.useState = useState;
	}

	public String getUseDT() {
		return useDT;
	}

	public void setUseDT(String useDT) {
		this.useDT = useDT;
	}

	public String getCouponEndDT() {
		return couponEndDT;
	}

	public void setCouponEndDT(String couponEndDT) {
		this.couponEndDT = couponEndDT;
	}

	public String getUserCouponID() {
		return userCouponID;
	}

	public void setUserCouponID(String userCouponID) {
		this.userCouponID = userCouponID;
	}

	public String getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(String isCurrent) {
		this.isCurrent = isCurrent;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}
}
