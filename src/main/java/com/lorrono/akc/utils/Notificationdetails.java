/*
 * Mutable bean for one notification: an int serial number reading 0 until set, and message and
 * type strings starting empty.
 */
package com.lorrono.akc.utils;

public class Notificationdetails {
	private int sno;
	private String msg = "";
	private String type = "";

	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
