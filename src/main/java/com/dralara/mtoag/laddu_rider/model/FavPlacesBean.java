package com.dralara.mtoag.laddu_rider.model;

/**
 * Bean class holding a favourite place and its pickup coordinates.
 */
public class FavPlacesBean {
	public String location;
	public String pickuplatitude;
	public String pickuplongitude;

	public FavPlacesBean(String location, String pickuplatitude, String pickuplongitude) {
		this.location = location;
		this.pickuplatitude = pickuplatitude;
		this.pickuplongitude = pickuplongitude;
		
	}

	/**
	 * @return location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets location
	 * @param location
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
}
