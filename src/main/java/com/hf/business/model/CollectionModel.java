/*
 * Holds the display text for one collected offer entry as plain strings, plus a selection flag,
 * and nothing here parses or checks the text. The no-argument constructor leaves every string
 * null. The boolean constructor fills fixed sample text instead.
 */
package com.hf.business.model;

public class CollectionModel {

	private String imgUrl;
	private String collectionname;
	private String collection_j;
	private String collection_c;
	private String collection_location;
	private String collection_activity;
	/**
	 * Starts false on every new instance and changes only through setSelected, so list code can
	 * toggle it per entry without touching the text fields.
	 */
	private boolean selected = false;
	
	public CollectionModel()
	{
		
	}
	
	// Fills the fields with sample data
	public CollectionModel(boolean test)
	{
		// The test argument is never read, so passing false still fills the sample text; imgUrl
		// stays null with either constructor.
		collectionname = "示例甜品店";
		collection_j = "满100见10元";
		collection_c = "10元现金抵用卷";
		collection_location = "617人已领,17km";
		collection_activity = "三个活动";
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getCollectionname() {
		return collectionname;
	}
	public void setCollectionname(String collectionname) {
		this.collectionname = collectionname;
	}
	public String getCollection_j() {
		return collection_j;
	}
	public void setCollection_j(String collection_j) {
		this.collection_j = collection_j;
	}
	public String getCollection_c() {
		return collection_c;
	}
	public void setCollection_c(String collection_c) {
		this.collection_c = collection_c;
	}
	public String getCollection_location() {
		return collection_location;
	}
	public void setCollection_location(String collection_location) {
		this.collection_location = collection_location;
	}
	public String getCollection_activity() {
		return collection_activity;
	}
	public void setCollection_activity(String collection_activity) {
		this.collection_activity = collection_activity;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
