/*
 * Holds one record's String values with plain accessors. Some fields are declared between methods,
 * but Java sets every field to null before any setter runs, wherever it appears in the class.
 */
package com.lorrono.akc.utils;

public class VisitstatusDetails {
	
	String sno_visit;
	String date;
	String visit_dateTime;
public String getSno_visit() {
		return sno_visit;
	}

	public void setSno_visit(String sno_visit) {
		this.sno_visit = sno_visit;
	}
 
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
String visit_status;
public String getVisit_status() {
		return visit_status;
	}

	public void setVisit_status(String visit_status) {
		this.visit_status = visit_status;
	}

	/**
	 * end_date is independent of date and visit_dateTime; no accessor derives one from another.
	 */
	String end_date;

public String getEnd_date() {
	return end_date;
}
public void setEnd_date(String end_date) {
	this.end_date = end_date;
}
public String getVisit_dateTime() {
	return visit_dateTime;
}
public void setVisit_dateTime(String visit_dateTime) {
	this.visit_dateTime = visit_dateTime;
}
}
