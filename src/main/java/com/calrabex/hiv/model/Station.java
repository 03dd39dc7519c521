/*
 * Holder for a station. It keeps country, region and province ids as strings, plus city,
 * description, notes, coordinates as text, an attached Region object and a distance value.
 */
package com.calrabex.hiv.model;

public class Station {

	private int id;
	private String countryId;
	private String regionId;
	private String provinceId;
	private String city;
	private String description;
	private String notes;
	/**
	 * Coordinates are held as unparsed strings, so callers must convert them to numbers
	 * themselves.
	 */
	private String latitudine;
	private String longitudine;
	/**
	 * Kept alongside regionId. Nothing in this class keeps the two consistent.
	 */
	private Region region;
	/**
	 * Stays 0 until a caller sets it. This class never computes it.
	 */
	private double distance;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCountryId() {
		return countryId;
	}
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDescription() {
		return description;
	}
	public void setDesciption(String description) {
		this.description = description;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getLatitudine() {
		return latitudine;
	}
	public void setLatitudine(String latitudine) {
		this.latitudine = latitudine;
	}
	public String getLongitudine() {
		return longitudine;
	}
	public void setLongitudine(String longitudine) {
		this.longitudine = longitudine;
	}
	public Region getRegion() {
		return region;
	}
	public void setRegion(Region region) {
		this.region = region;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}

}
