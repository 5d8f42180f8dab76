/*
 * Describes one ware classification node: its own ID, code, name and image path, plus its parent's
 * ID, all as strings set through plain accessors.
 */
package com.hf.business.request;

public class ClassificationItem {
	/**
	 * 图片链接地址
	 */
	private String imgPath;
	/**
	 * 所属父分类ID
	 */
	private String parentWareClassificationTypeID;
	/**
	 * 商品分类ID
	 */
	private String wareClassificationTypeID;
	/**
	 * 编码
	 */
	private String wareClassificationTypeCode;
	/**
	 * 商品分类名称
	 */
	private String wareClassificationTypeName;



	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * Links to the parent only by an ID string; building a tree means matching this value against
	 * another item's wareClassificationTypeID, which this class does not do.
	 */
	public String getParentWareClassificationTypeID() {
		return parentWareClassificationTypeID;
	}

	public void setParentWareClassificationTypeID(String parentWareClassificationTypeID) {
		this.parentWareClassificationTypeID = parentWareClassificationTypeID;
	}

	public String getWareClassificationTypeID() {
		return wareClassificationTypeID;
	}

	public void setWareClassificationTypeID(String wareClassificationTypeID) {
		this.wareClassificationTypeID = wareClassificationTypeID;
	}

	/**
	 * The code and the ID are separate fields that may differ, and the parent reference holds an
	 * ID, not a code.
	 */
	public String getWareClassificationTypeCode() {
		return wareClassificationTypeCode;
	}

	public void setWareClassificationTypeCode(String wareClassificationTypeCode) {
		this.wareClassificationTypeCode = wareClassificationTypeCode;
	}

	public String getWareClassificationTypeName() {
		return wareClassificationTypeName;
	}

	public void setWareClassificationTypeName(String wareClassificationTypeName) {
		this.wareClassificationTypeName = wareClassificationTypeName;
	}

}
