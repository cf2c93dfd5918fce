/*
 * A food item with an id, name, expiry date, freezer flag and photo path, saved with the rest of
 * the state through Java serialization. It formats its date as day/month/year and counts as
 * expired once that moment has passed.
 */
package com.beltatro.bofrost.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Item implements Serializable {

	/**
	 * Fixed so that states saved earlier still deserialize after this class changes.
	 */
	private static final long serialVersionUID = 4107853925517412011L;

	private int id;
	private String name;
	private Date expiryDate;
	private boolean freezer;
	// Empty, not null, for an item without a photo.
	private String imgPath = "";
	
	
	public Item(int id) {
		this.id = id;
	}
	
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Date getExpiryDate() {
		return expiryDate;
	}
	
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	
	public String getExpiryDateString() {
		// Needs an expiry date to be set before it is called; 15 January 2030 gives 15/01/2030.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(expiryDate);
	}
	
	public boolean isExpired() {
		// Compares to the millisecond, so a date set for midnight counts as expired from that
		// midnight on.
		return expiryDate.before(new Date());
	}
	
	public boolean isFreezer() {
		return freezer;
	}
	
	public void setFreezer(boolean freezer) {
		this.freezer = freezer;
	}
	
	public String getImgPath() {
		return imgPath;
	}
	
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
	
	@Override
	public String toString() {
		return name + " - " + getExpiryDateString();
	}
}
