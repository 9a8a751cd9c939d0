/*
 * Mutable bean for one slot: from and to times and a status, all strings starting empty, and an
 * int selection flag that reads 0 until setSelected stores another value.
 */
package com.lorrono.akc.utils;

public class CheckApp {
	private String from_slot = "";
	private String to_slot = "";
	private String status = "";
	private int selected;

	public String getFrom_slot() {
		return from_slot;
	}

	public void setFrom_slot(String from_slot) {
		this.from_slot = from_slot;
	}

	public String getTo_slot() {
		return to_slot;
	}

	public void setTo_slot(String to_slot) {
		this.to_slot = to_slot;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

}
