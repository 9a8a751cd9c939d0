/*
 * Mutable bean for one patient entry: an int serial number plus ten strings (name, p_id, ipd_no,
 * trans_id, roomno, two date fields, main_doctor, status and visit_status). Strings start empty,
 * and each setter stores its argument unchanged with no parsing or validation, so dates and
 * numbers stay in whatever text form the caller supplies.
 */
package com.lorrono.akc.utils;

public class PatientClass {
	/**
	 * An int, unlike every other field, so it defaults to 0 rather than "" and a caller holding
	 * text must convert it before setSino.
	 */
	private int sino;
	private String name = "";
	private String p_id = "";
	private String ipd_no = "";
	private String trans_id = "";
	private String roomno = "";
	private String date_time = "";
	private String date_discharge = "";
	private String main_doctor = "";
	private String status = "";
	/**
	 * Independent of status: setting one never changes the other, so a caller must update both
	 * when both apply.
	 */
	private String visit_status = "";

	public int getSino() {
		return sino;
	}

	public void setSino(int sino) {
		this.sino = sino;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getIpd_no() {
		return ipd_no;
	}

	public void setIpd_no(String ipd_no) {
		this.ipd_no = ipd_no;
	}

	public String getTrans_id() {
		return trans_id;
	}

	public void setTrans_id(String trans_id) {
		this.trans_id = trans_id;
	}

	public String getRoomno() {
		return roomno;
	}

	public void setRoomno(String roomno) {
		this.roomno = roomno;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public void setDate_discharge(String date_discharge) {
		this.date_discharge = date_discharge;
	}

	public String getMain_doctor() {
		return main_doctor;
	}

	public void setMain_doctor(String main_doctor) {
		this.main_doctor = main_doctor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVisit_status() {
		return visit_status;
	}

	public void setVisit_status(String visit_status) {
		this.visit_status = visit_status;
	}

}
