/*
 * Mutable holder for a province: its id, the id of the region it belongs to, and its description,
 * all kept as strings.
 */
package com.calrabex.hiv.model;

public class Province {

	private String id;
	private String regionId;
	private String description;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
