/*
 * Carries one record's values as Strings, set and read through plain accessors with no checks, so
 * any value never set reads as null.
 */
package com.lorrono.akc.utils;

public class SummaryDetails {
	/**
	 * These nine share one package-access declaration, unlike the private summary_sno. Most begin
	 * with a capital letter, so their setters take a lowercased parameter and assign without
	 * this., as in setIPDNo(iPDNo).
	 */
	String trans_id,IPDNo,DATE,EntryBy,Status,DStatus,DateOfDischarge,DateOfAdmition,ApprovedBy;
	private String summary_sno;
	


public String getSummary_sno() {
	return summary_sno;
}
public void setSummary_sno(String summary_sno) {
	this.summary_sno = summary_sno;
}
public String getTrans_id() {
	return trans_id;
}
public void setTrans_id(String trans_id) {
	this.trans_id = trans_id;
}
public String getIPDNo() {
	return IPDNo;
}
public void setIPDNo(String iPDNo) {
	IPDNo = iPDNo;
}
public String getDATE() {
	return DATE;
}
public void setDATE(String dATE) {
	DATE = dATE;
}
public String getEntryBy() {
	return EntryBy;
}
public void setEntryBy(String entryBy) {
	EntryBy = entryBy;
}
public String getStatus() {
	return Status;
}
public void setStatus(String status) {
	Status = status;
}
public String getDStatus() {
	return DStatus;
}
public void setDStatus(String dStatus) {
	DStatus = dStatus;
}
public String getDateOfDischarge() {
	return DateOfDischarge;
}
public void setDateOfDischarge(String dateOfDischarge) {
	DateOfDischarge = dateOfDischarge;
}
/**
 * The accessor names keep the field's own spelling, so callers must use getDateOfAdmition and
 * setDateOfAdmition.
 */
public String getDateOfAdmition() {
	return DateOfAdmition;
}
public void setDateOfAdmition(String dateOfAdmition) {
	DateOfAdmition = dateOfAdmition;
}
public String getApprovedBy() {
	return ApprovedBy;
}
public void setApprovedBy(String approvedBy) {
	ApprovedBy = approvedBy;
}
}
