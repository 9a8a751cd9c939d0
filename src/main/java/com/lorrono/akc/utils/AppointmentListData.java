/*
 * Mutable bean for one appointment row: serial number, name, date and status, all strings starting
 * empty, so getters return "" until a setter stores another value, null included.
 */
package com.lorrono.akc.utils;

public class AppointmentListData {
	private String sno = "";
	private String name = "";
	private String date = "";
	private String status = "";

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
