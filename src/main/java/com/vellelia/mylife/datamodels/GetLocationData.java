package com.vellelia.mylife.datamodels;

/**
 * A place to check in at.
 */
public class GetLocationData {

	String lid;
	String placeType;
	String channelType;
	/**
	 * Coordinates and distance are kept as text and must be parsed before any math.
	 */
	String lat;
	String lon;
	String title;
	String description;
	String distance;

	/**
	 * Leaves every field null; the setters fill the record afterwards.
	 */
	public GetLocationData() {
	}

	public GetLocationData(String lid, String placeType, String channelType, String lat,
			String lon, String title, String description, String distance) {
		this.lid = lid;
		this.placeType = placeType;
		this.channelType = channelType;
		this.lat = lat;
		this.lon = lon;
		this.title = title;
		this.description = description;
		this.distance = distance;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getPlaceType() {
		return placeType;
	}

	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
