/*
 * Describes one banner image by title, image path, link, image ID and banner slot ID, all stored
 * as strings.
 */
package com.hf.business.request;

public class IndexBannerItem {
	/**
	 * 轮播图标题
	 */
	private String barnerImgTitle;
	/**
	 * 图片路径
	 */
	private String barnerImgPath;
	/**
	 * 链接地址
	 */
	private String barnerImgURL;
	/**
	 * 轮播图序号
	 */
	private String barnerImgID;
	/**
	 * 轮播图位ID
	 */
	private String barnerID;

	/**
	 * Accessor names keep the barner spelling of the fields; barnerID and barnerImgID are separate
	 * values, and setting one never changes the other.
	 */
	public String getBarnerID() {
		return barnerID;
	}

	public void setBarnerID(String barnerID) {
		this.barnerID = barnerID;
	}

	public String getBarnerImgID() {
		return barnerImgID;
	}

	public void setBarnerImgID(String barnerImgID) {
		this.barnerImgID = barnerImgID;
	}

	public String getBarnerImgPath() {
		return barnerImgPath;
	}

	public void setBarnerImgPath(String barnerImgPath) {
		this.barnerImgPath = barnerImgPath;
	}

	/**
	 * barnerImgURL and barnerImgPath are both raw strings, and no URL or path validation happens
	 * here.
	 */
	public String getBarnerImgURL() {
		return barnerImgURL;
	}

	public void setBarnerImgURL(String barnerImgURL) {
		this.barnerImgURL = barnerImgURL;
	}

	public String getBarnerImgTitle() {
		return barnerImgTitle;
	}

	public void setBarnerImgTitle(String barnerImgTitle) {
		this.barnerImgTitle = barnerImgTitle;
	}

}
