/*
 * Mutable bean of three strings, an id, a name and a date, each starting empty so its getter
 * returns "" until set.
 */
package com.lorrono.akc.utils;

public class DetailPage {
	private String d_id = "";
	private String d_name = "";
	private String d_date = "";

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getD_name() {
		return d_name;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public String getD_date() {
		return d_date;
	}

	public void setD_date(String d_date) {
		this.d_date = d_date;
	}

}
