/*
 * Mutable bean for one referral row with thirteen string fields, from p_sno through transaction_id
 * and status. Every field starts as an empty string and each setter stores its argument unchanged,
 * null included, so the class keeps whatever text the caller parsed and enforces no format and no
 * relation between fields.
 */
package com.lorrono.akc.utils;

public class ReferralData {
	/**
	 * Kept as a string, unlike the int serial numbers of PatientClass and Notificationdetails, so
	 * ordering rows by it compares text: "10" sorts before "9".
	 */
	private String p_sno = "";
	private String p_id = "";
	private String p_name = "";
	private String p_ipdno = "";
	private String p_type = "";
	private String p_date = "";
	private String p_time = "";
	private String p_room = "";
	/**
	 * p_visited and p_isvisit are separate fields with separate setters; neither setter touches
	 * the other, nor status below.
	 */
	private String p_visited = "";
	private String p_isvisit = "";
	private String main_doctor = "";
	private String transaction_id = "";
	private String status = "";

	public String getP_sno() {
		return p_sno;
	}

	public void setP_sno(String p_sno) {
		this.p_sno = p_sno;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_ipdno() {
		return p_ipdno;
	}

	public void setP_ipdno(String p_ipdno) {
		this.p_ipdno = p_ipdno;
	}

	public String getP_type() {
		return p_type;
	}

	public void setP_type(String p_type) {
		this.p_type = p_type;
	}

	public String getP_date() {
		return p_date;
	}

	public void setP_date(String p_date) {
		this.p_date = p_date;
	}

	public void setP_time(String p_time) {
		this.p_time = p_time;
	}

	public String getP_room() {
		return p_room;
	}

	public void setP_room(String p_room) {
		this.p_room = p_room;
	}

	public String getP_visited() {
		return p_visited;
	}

	public void setP_visited(String p_visited) {
		this.p_visited = p_visited;
	}

	public String getP_isvisit() {
		return p_isvisit;
	}

	public void setP_isvisit(String p_isvisit) {
		this.p_isvisit = p_isvisit;
	}

	public String getMain_doctor() {
		return main_doctor;
	}

	public void setMain_doctor(String main_doctor) {
		this.main_doctor = main_doctor;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
