/*
 * Describes one product row with an ID, image, name, spec and a price, all as strings.
 */
package com.hf.business.request;

public class GetProductListProductItem {

	/**
	 * 商品ID
	 */
	private String wareID;
		
	/**
	 * 图片
	 */
	private String listImg;
	
	/**
	 * 商品名称
	 */
	private String wareName;
	
	/**
	 * 规格
	 */
	private String wareSpec;
	
	/**
	 * 门店价/安卓
	 */
	private String MobileSellPrice;

	
	public String getWareID() {
		return wareID;
	}

	public void setWareID(String wareID) {
		this.wareID = wareID;
	}

	public String getListImg() {
		return listImg;
	}

	public void setListImg(String listImg) {
		this.listImg = listImg;
	}

	public String getWareName() {
		return wareName;
	}

	public void setWareName(String wareName) {
		this.wareName = wareName;
	}

	public String getWareSpec() {
		return wareSpec;
	}

	public void setWareSpec(String wareSpec) {
		this.wareSpec = wareSpec;
	}

	/**
	 * The field is the capitalized MobileSellPrice, while the accessors use the usual
	 * getMobileSellPrice and setMobileSellPrice names.
	 */
	public String getMobileSellPrice() {
		return MobileSellPrice;
	}

	/**
	 * The parameter differs from the field only by case, so the bare assignment writes the field.
	 */
	public void setMobileSellPrice(String mobileSellPrice) {
		MobileSellPrice = mobileSellPrice;
	}
}
