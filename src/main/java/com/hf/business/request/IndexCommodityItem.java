/*
 * Describes one commodity shown on the index with a store logo, image, name, spec, classification
 * and two prices, all as strings. Fields and their accessors are interleaved, and Java does not
 * depend on that declaration order.
 */
package com.hf.business.request;

public class IndexCommodityItem {
	/** 门店图标地址 */
	private String storeLogo;
	/**
	 * 门店价/PAD
	 */
	private String padOldSellPrice;
	/**
	 * 图片
	 */
	private String listImg2;

	/**
	 * 门店价/安卓
	 */
	private String sellPrice;

	public String getListImg2() {
		return listImg2;
	}

	public void setListImg2(String listImg2) {
		this.listImg2 = listImg2;
	}

	/**
	 * sellPrice and padOldSellPrice are separate stored strings, and neither is derived from the
	 * other.
	 */
	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	/**
	 * 商品分类名称
	 */
	private String wareClassificationTypeName;

	public String getWareClassificationTypeName() {
		return wareClassificationTypeName;
	}

	public void setWareClassificationTypeName(String wareClassificationTypeName) {
		this.wareClassificationTypeName = wareClassificationTypeName;
	}

	
	/**
	 * Classification ID of the ware, paired with wareClassificationTypeName above; the two are set
	 * separately and never checked against each other.
	 */
	private String wareClassificationTypeID;
	
	public String getWareClassificationTypeID() {
		return wareClassificationTypeID;
	}

	public void setWareClassificationTypeID(String wareClassificationTypeID) {
		this.wareClassificationTypeID = wareClassificationTypeID;
	}

	/**
	 * Display name of the ware, held as given with no trimming and no default other than null.
	 */
	private String wareName;
	
	public String getWareName() {
		return wareName;
	}

	public void setWareName(String wareName) {
		this.wareName = wareName;
	}

	/**
	 * 商品规格
	 */
	private String wareSpec;
	
	public String getWareSpec() {
		return wareSpec;
	}

	public void setWareSpec(String wareSpec) {
		this.wareSpec = wareSpec;
	}

	public String getPadOldSellPrice() {
		return padOldSellPrice;
	}

	public void setPadOldSellPrice(String padOldSellPrice) {
		this.padOldSellPrice = padOldSellPrice;
	}

	public String getStoreLogo() {
		return storeLogo;
	}

	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}

}
