/*
 * An image view that also carries string fields describing a cart entry and its material, plus a
 * selection status. setClickStatus and setNoClickStatus switch the drawable and set status to "1"
 * or "0" together, so callers can read back which state the view is showing. The remaining members
 * only store and return values set by callers.
 */
package com.hf.business.activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hf.business.R;

public class SelectImageView extends ImageView {
	
	private String wid;
	private String sid;
	/**
	 * Starts null until setClickStatus, setNoClickStatus or setStatus is called.
	 */
	private String status;//状态 0未选中 1选中
	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SelectImageView(Context context) {
		super(context);
	}
	private String cartID;
	private String entryID;
	private String Amuout;
	private String totalprice;
	
	private String materialNo;//商品属性
	private String materialID;
	private String materialModel;
	private String materialSign;
	private String materialQty;
	private String materialShortName;
	

	public String getMaterialShortName() {
		return materialShortName;
	}
	public void setMaterialShortName(String materialShortName) {
		this.materialShortName = materialShortName;
	}
	public String getMaterialModel() {
		return materialModel;
	}
	public void setMaterialModel(String materialModel) {
		this.materialModel = materialModel;
	}
	public String getMaterialSign() {
		return materialSign;
	}
	public void setMaterialSign(String materialSign) {
		this.materialSign = materialSign;
	}
	public String getMaterialQty() {
		return materialQty;
	}
	public void setMaterialQty(String materialQty) {
		this.materialQty = materialQty;
	}
	public String getMaterialNo() {
		return materialNo;
	}
	public void setMaterialNo(String materialNo) {
		this.materialNo = materialNo;
	}
	public String getMaterialID() {
		return materialID;
	}
	public void setMaterialID(String materialID) {
		this.materialID = materialID;
	}
	public String getAmuout() {
		return Amuout;
	}
	public void setAmuout(String amuout) {
		Amuout = amuout;
	}
	public String getCartID() {
		return cartID;
	}
	public void setCartID(String cartID) {
		this.cartID = cartID;
	}
	public String getEntryID() {
		return entryID;
	}
	public void setEntryID(String entryID) {
		this.entryID = entryID;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getWid() {
		return wid;
	}
	public void setWid(String wid) {
		this.wid = wid;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Changes only the stored flag, not the drawable, so the image and status can disagree if this
	 * is used instead of setClickStatus or setNoClickStatus.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}

    /**
     * Marks the view selected: shows btn_add_check and stores "1", the value getStatus then
     * returns.
     */
    public void setClickStatus(){
    	this.setImageResource(R.drawable.btn_add_check);
    	this.status = "1"; 
    	
    }
    
    /**
     * The inverse of setClickStatus: shows cart_selectall_no and stores "0".
     */
    public void setNoClickStatus(){
    	this.setImageResource(R.drawable.cart_selectall_no);
    	this.status = "0"; 
    }
}
