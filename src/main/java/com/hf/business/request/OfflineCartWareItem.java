/*
 * Holds one offline cart line that joins material, customer and company details with quote data,
 * all as strings. It is Serializable, so instances can go through Java serialization. Every
 * accessor is a plain read or write with no parsing, defaults or cross-field checks.
 */
package com.hf.business.request;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; changing the
 * fields makes previously serialized instances unreadable.
 */
public class OfflineCartWareItem implements Serializable {

	/** 资源APP容器中全路径 */
	private String resQiniuPath;

	/** 客户名称 */
	private String customerName;

	/** 商品符号 */
	private String materialSign;

	/** 商品名称 */
	private String materialName;

	/** 商品型号 */
	private String materialModel;

	/** 商品简称 */
	private String materialShortName;

	/** 商品ID */
	private String materialID;

	/** 商品实际单价 */
	private String materialActPrice;

	/** 商品报价单明细中明细ID */
	private String entryID;

	/** 购物车ID */
	private String carID;

	/** 商品报价 */
	private String materialPrice;

	/** 商品数量 */
	private String materialAmount;

	/** 客户编码 */
	private String customerCode;

	/** 商品编码 */
	private String materialCode;

	/** 商品规格 */
	private String materialSpec;

	/** 公司ID */
	private String companyID;

	/** 客户ID */
	private String customerID;

	/** 商品折扣 */
	private String materialDisCnt;

	/** 公司名称 */
	private String companyName;

	/**
	 * resQiniuPath is stored exactly as given, with no path joining or validation here.
	 */
	public String getResQiniuPath() {
		return resQiniuPath;
	}

	public void setResQiniuPath(String resQiniuPath) {
		this.resQiniuPath = resQiniuPath;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMaterialSign() {
		return materialSign;
	}

	public void setMaterialSign(String materialSign) {
		this.materialSign = materialSign;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getMaterialModel() {
		return materialModel;
	}

	public void setMaterialModel(String materialModel) {
		this.materialModel = materialModel;
	}

	public String getMaterialShortName() {
		return materialShortName;
	}

	public void setMaterialShortName(String materialShortName) {
		this.materialShortName = materialShortName;
	}

	/**
	 * materialID, materialCode and materialSign are separate identifiers for the material, and
	 * each setter changes only its own field.
	 */
	public String getMaterialID() {
		return materialID;
	}

	public void setMaterialID(String materialID) {
		this.materialID = materialID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * materialActPrice is stored, not computed: with materialPrice at "100" and any
	 * materialDisCnt, materialActPrice keeps whatever value was last set.
	 */
	public String getMaterialActPrice() {
		return materialActPrice;
	}

	public void setMaterialActPrice(String materialActPrice) {
		this.materialActPrice = materialActPrice;
	}

	/**
	 * entryID and carID are independent keys, and this class never relates them to each other.
	 */
	public String getEntryID() {
		return entryID;
	}

	public void setEntryID(String entryID) {
		this.entryID = entryID;
	}
	
	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getMaterialPrice() {
		return materialPrice;
	}

	public void setMaterialPrice(String materialPrice) {
		this.materialPrice = materialPrice;
	}

	/**
	 * materialAmount is a quantity kept as text, so any total means parsing both it and a price
	 * string first.
	 */
	public String getMaterialAmount() {
		return materialAmount;
	}

	public void setMaterialAmount(String materialAmount) {
		this.materialAmount = materialAmount;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getMaterialCode() {
		return materialCode;
	}

	public void setMaterialCode(String materialCode) {
		this.materialCode = materialCode;
	}

	public String getMaterialSpec() {
		return materialSpec;
	}

	public void setMaterialSpec(String materialSpec) {
		this.materialSpec = materialSpec;
	}

	/**
	 * companyID and companyName, like customerID, customerCode and customerName, are stored
	 * separately and never checked for agreement.
	 */
	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	/**
	 * The discount is a string whose scale is not fixed here, so callers interpret it themselves.
	 */
	public String getMaterialDisCnt() {
		return materialDisCnt;
	}

	public void setMaterialDisCnt(String materialDisCnt) {
		this.materialDisCnt = materialDisCnt;
	}
}
