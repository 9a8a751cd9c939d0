/*
 * Represents either a header row or a member row in a single type, told apart by isGroupHeader.
 * The one-argument constructor makes a header with empty member fields, and the five-argument one
 * makes a member row with the flag left false.
 */
package com.lorrono.akc.utils;

public class TeamData {
	private String uId;
	private String uHeader;
	private String unamef;
	private String unamel;
	private String floor;
	private String doc_id;
	private boolean isGroupHeader = false;
	
	/**
	 * Delegates with empty strings for the other four fields, then sets the flag; uId is assigned
	 * by neither constructor, so it stays null until setuId runs.
	 */
	public TeamData(String uHeader){
		this(uHeader,"","","","");
		isGroupHeader = true;
	}
	
	public TeamData(String uHeader,String unamef,String unamel,String floor,String doc_id){
		this.uHeader = uHeader;
		this.unamef = unamef;
		this.unamel = unamel;
		this.floor = floor;
		this.doc_id = doc_id;
	}
	
	public String getuHeader() {
		return uHeader;
	}

	public void setuHeader(String uHeader) {
		this.uHeader = uHeader;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getUnamef() {
		return unamef;
	}

	public void setUnamef(String unamef) {
		this.unamef = unamef;
	}

	public String getUnamel() {
		return unamel;
	}

	public void setUnamel(String unamel) {
		this.unamel = unamel;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}



	public String getDoc_id() {
		return doc_id;
	}

	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}

	public boolean isGroupHeader() {
		return isGroupHeader;
	}

	/**
	 * Changing the flag later does not clear or fill the name, floor or doc_id fields.
	 */
	public void setGroupHeader(boolean isGroupHeader) {
		this.isGroupHeader = isGroupHeader;
	}

	

}
