/*
 * Wraps a product list under a single data field.
 */
package com.hf.business.request;

import java.util.ArrayList;

public class GetProductListItem {
	/**
	 * Starts as an empty list, so getData returns non-null until setData(null) is called.
	 */
	private ArrayList<GetProductListProductItem> data = new ArrayList<GetProductListProductItem>();

	public ArrayList<GetProductListProductItem> getData() {
		return data;
	}

	public void setData(ArrayList<GetProductListProductItem> data) {
		this.data = data;
	}

}
