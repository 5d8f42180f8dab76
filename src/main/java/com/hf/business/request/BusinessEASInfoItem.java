/*
 * Carries one record of customer, supplier, personnel and company details as strings, each with a
 * plain getter and setter and no checks. It is Serializable, so instances can go through standard
 * Java serialization.
 */
package com.hf.business.request;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field changes it, and instances serialized before the change will not
 * read back.
 */
public class BusinessEASInfoItem implements Serializable {

	/** 用户名称 */
	private String customerName;
	
	/** 手机号 */
	private String customerCell;
	
	/** 供应商名称 */
	private String supllierName;
	
	/** 人事编码 */
	private String personNumber;
	
	/** 客户编码 */
	private String customernumber;
	
	/** 职位名称 */
	private String posname;
	
	/** 供应商手机号 */
	private String supllierCell;
	
	/** 公司名称 */
	private String companyName;
	
	/** 人事手机号 */
	private String personCell;
	
	/** 人事名称 */
	private String personName;
	
	/** 供应商编号 */
	private String supllierNumber;
	
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerCell() {
		return customerCell;
	}
	public void setCustomerCell(String customerCell) {
		this.customerCell = customerCell;
	}
	/**
	 * Accessor names follow the field spelling exactly, so getSupllierName pairs with
	 * supllierName; renaming one without the other breaks any code that matches properties by
	 * name.
	 */
	public String getSupllierName() {
		return supllierName;
	}
	public void setSupllierName(String supllierName) {
		this.supllierName = supllierName;
	}
	public String getPersonNumber() {
		return personNumber;
	}
	public void setPersonNumber(String personNumber) {
		this.personNumber = personNumber;
	}
	/**
	 * customernumber is lower-case throughout, unlike customerName, so its accessors are
	 * getCustomernumber and setCustomernumber.
	 */
	public String getCustomernumber() {
		return customernumber;
	}
	public void setCustomernumber(String customernumber) {
		this.customernumber = customernumber;
	}
	public String getPosname() {
		return posname;
	}
	public void setPosname(String posname) {
		this.posname = posname;
	}
	public String getSupllierCell() {
		return supllierCell;
	}
	public void setSupllierCell(String supllierCell) {
		this.supllierCell = supllierCell;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getPersonCell() {
		return personCell;
	}
	public void setPersonCell(String personCell) {
		this.personCell = personCell;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getSupllierNumber() {
		return supllierNumber;
	}
	public void setSupllierNumber(String supllierNumber) {
		this.supllierNumber = supllierNumber;
	}
}
