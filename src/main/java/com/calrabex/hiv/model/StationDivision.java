/*
 * Holder for one division of a station: the owning station's id, the division name, address,
 * phone, fax and coordinates, all but the ids as strings.
 */
package com.calrabex.hiv.model;

public class StationDivision {

	private int id;
	/**
	 * Id of the station this division belongs to.
	 */
	private int stationId;
	private String division;
	private String address;
	private String phone;
	private String fax;
	/**
	 * Coordinates are stored as text and never parsed here.
	 */
	private String latitude;
	private String longitude;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getStationId() {
		return stationId;
	}
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

}
