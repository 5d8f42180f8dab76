/*
 * A Serializable value object for one company in the offline cart, holding its id, name and list
 * of cart wares, with plain getters and setters. Being Serializable lets it travel in Intent
 * extras, provided the ware items serialize as well.
 */
package com.hf.business.request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车中的一个公司（店铺）及其商品
 */
public class OfflineCartStoreItem implements Serializable {

	/** 公司ID */
	private String companyID;

	/** 公司名称 */
	private String companyName;

	/** 购物车商品列表 */
	private ArrayList<OfflineCartWareItem> cartwarelist;

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public ArrayList<OfflineCartWareItem> getCartwarelist() {
		return cartwarelist;
	}

	public void setCartwarelist(ArrayList<OfflineCartWareItem> cartwarelist) {
		this.cartwarelist = cartwarelist;
	}
}
