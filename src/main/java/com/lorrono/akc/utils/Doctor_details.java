/*
 * Mutable bean for one doctor entry: name, available time and floor name, all strings starting
 * empty; values are stored as given, with no parsing of the time and no check on the floor.
 */
package com.lorrono.akc.utils;

public class Doctor_details {
	private String dr_name = "";
	private String dr_available_time = "";
	private String floorname = "";

	public String getDr_name() {
		return dr_name;
	}

	public void setDr_name(String dr_name) {
		this.dr_name = dr_name;
	}

	public String getDr_available_time() {
		return dr_available_time;
	}

	public void setDr_available_time(String dr_available_time) {
		this.dr_available_time = dr_available_time;
	}

	public String getFloorname() {
		return floorname;
	}

	public void setFloorname(String floorname) {
		this.floorname = floorname;
	}

}
