/*
 * A serializable holder of twelve string fields about customer, supplier, person, driver ID card,
 * position and company. Each field has one getter and one setter. Being Serializable lets an
 * instance be put into an Intent or Bundle as a single extra.
 */
package com.hf.business.activitys;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * renaming a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class BusinessRegisterUserInfo implements Serializable {
	/**
	 * Every field starts as null. The setters store the given reference with no check or trimming,
	 * and the getters return it as is.
	 */
	private String customerName;
	private String customerCell;
	private String supllierName;
	private String personNumber;
	private String customernumber;
	private String supllierCell;
	private String posname;
	private String companyName;
	private String driverIDcard;
	private String personCell;
	private String personName;
	private String supllierNumber;
	/**
	 * The driver ID card accessors keep the lowercase form getdriverIDcard and setdriverIDcard, so
	 * callers must use these exact names.
	 */
	public String getdriverIDcard() {
		return driverIDcard;
	}

	public void setdriverIDcard(String driverIDcard) {
		this.driverIDcard = driverIDcard;
	}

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
