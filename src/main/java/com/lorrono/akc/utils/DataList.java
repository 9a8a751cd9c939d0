/*
 * Holds one record as plain String properties, each read and written through a matching getter and
 * setter with no checking or conversion. Every field starts as null until its setter runs, so any
 * getter can return null for a property that was never filled, and a setter given null stores
 * null. The four login values sit in the same object as the record fields, so one instance can
 * carry both sets at once.
 */
package com.lorrono.akc.utils;

public class DataList {
	private String sno;
	private String type;
	private String lab_id;
	private String inv_id;
	private String trans_id;
	private String result_date;
	private String approv_date;
	private String obs_name;
	private String resultvalue;
	private String dis_reading;
	private String reading_for;
	private String ps_dep;
	private String ps_inv;
	private String ps_obs;
	private String report_type;
	private String inv_name;
	private String department;
	private String test_id;
	private String status;
	private String lab_no;
	private String appro;
	/**
	 * Unlike the private fields above, these four have package access, so code in
	 * com.lorrono.akc.utils can read or assign them directly without going through the accessors
	 * below.
	 */
	String login_PID,login_phone_no,login_patient_name,login_date_enrolled;
	



public String getLogin_PID() {
		return login_PID;
	}
	public void setLogin_PID(String login_PID) {
		this.login_PID = login_PID;
	}
	public String getLogin_phone_no() {
		return login_phone_no;
	}
	public void setLogin_phone_no(String login_phone_no) {
		this.login_phone_no = login_phone_no;
	}
	public String getLogin_patient_name() {
		return login_patient_name;
	}
	public void setLogin_patient_name(String login_patient_name) {
		this.login_patient_name = login_patient_name;
	}
	public String getLogin_date_enrolled() {
		return login_date_enrolled;
	}
	public void setLogin_date_enrolled(String login_date_enrolled) {
		this.login_date_enrolled = login_date_enrolled;
	}
/**
 * Accessor names keep each field's underscored spelling, so lab_id is reached through getLab_id
 * and setLab_id rather than a camel-case name.
 */
public String getSno() {
	return sno;
}
public void setSno(String sno) {
	this.sno = sno;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
public String getLab_id() {
	return lab_id;
}
public void setLab_id(String lab_id) {
	this.lab_id = lab_id;
}
public String getInv_id() {
	return inv_id;
}
public void setInv_id(String inv_id) {
	this.inv_id = inv_id;
}
public String getTrans_id() {
	return trans_id;
}
public void setTrans_id(String trans_id) {
	this.trans_id = trans_id;
}
/**
 * Dates are kept as whatever text the setter was given; no format is checked or parsed, so
 * comparing two of them compares strings, not points in time.
 */
public String getResult_date() {
	return result_date;
}
public void setResult_date(String result_date) {
	this.result_date = result_date;
}
public String getApprov_date() {
	return approv_date;
}
public void setApprov_date(String approv_date) {
	this.approv_date = approv_date;
}
public String getObs_name() {
	return obs_name;
}
public void setObs_name(String obs_name) {
	this.obs_name = obs_name;
}
/**
 * resultvalue has no underscore, so its accessors are getResultvalue and setResultvalue.
 */
public String getResultvalue() {
	return resultvalue;
}
public void setResultvalue(String resultvalue) {
	this.resultvalue = resultvalue;
}
public String getDis_reading() {
	return dis_reading;
}
public void setDis_reading(String dis_reading) {
	this.dis_reading = dis_reading;
}
public String getReading_for() {
	return reading_for;
}
public void setReading_for(String reading_for) {
	this.reading_for = reading_for;
}
public String getPs_dep() {
	return ps_dep;
}
public void setPs_dep(String ps_dep) {
	this.ps_dep = ps_dep;
}
public String getPs_inv() {
	return ps_inv;
}
public void setPs_inv(String ps_inv) {
	this.ps_inv = ps_inv;
}
public String getPs_obs() {
	return ps_obs;
}
public void setPs_obs(String ps_obs) {
	this.ps_obs = ps_obs;
}
public String getReport_type() {
	return report_type;
}
public void setReport_type(String report_type) {
	this.report_type = report_type;
}
public String getInv_name() {
	return inv_name;
}
public void setInv_name(String inv_name) {
	this.inv_name = inv_name;
}
public String getDepartment() {
	return department;
}
public void setDepartment(String department) {
	this.department = department;
}
public String getTest_id() {
	return test_id;
}
public void setTest_id(String test_id) {
	this.test_id = test_id;
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public String getLab_no() {
	return lab_no;
}
public void setLab_no(String lab_no) {
	this.lab_no = lab_no;
}

/**
 * appro and approv_date are separate fields, and setting one never changes the other.
 */
public String getAppro() {
	return appro;
}
public void setAppro(String appro) {
	this.appro = appro;
}
}
