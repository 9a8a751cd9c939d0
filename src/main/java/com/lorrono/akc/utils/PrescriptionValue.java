/*
 * Holds one record as String fields plus an int selection value, all set and read through plain
 * accessors with no validation. Quantities and day counts are stored as text, so a caller has to
 * parse them before doing any arithmetic.
 */
package com.lorrono.akc.utils;

public class PrescriptionValue {
	String sno;
	String type;
	String pre_id;
	String medici_nename;
	String order_quantity;
	String no_days;
	String no_timesday;
	String does;
	String date;
	String Meal;
	String drname;
	/**
	 * selected is an int rather than a boolean and stays 0 until setSelected runs; nothing limits
	 * it to 0 or 1.
	 */
	int  selected ;
	


public String getMedici_nename() {
		return medici_nename;
	}
	public void setMedici_nename(String medici_nename) {
		this.medici_nename = medici_nename;
	}
	public String getNo_days() {
		return no_days;
	}
	public void setNo_days(String no_days) {
		this.no_days = no_days;
	}
	public String getNo_timesday() {
		return no_timesday;
	}
	public void setNo_timesday(String no_timesday) {
		this.no_timesday = no_timesday;
	}
	public String getDoes() {
		return does;
	}
	public void setDoes(String does) {
		this.does = does;
	}
	public String getOrder_quantity() {
		return order_quantity;
	}
	public void setOrder_quantity(String order_quantity) {
		this.order_quantity = order_quantity;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMeal() {
		return Meal;
	}
	/**
	 * Meal is the only capitalised field here, so its setter assigns the field without this.
	 */
	public void setMeal(String meal) {
		Meal = meal;
	}
	public String getDrname() {
		return drname;
	}
	public void setDrname(String drname) {
		this.drname = drname;
	}
	public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}



public String getPre_id() {
	return pre_id;
}
public void setPre_id(String pre_id) {
	this.pre_id = pre_id;
}

public int getSelected() {
	return selected;
}
public void setSelected(int selected) {
	this.selected = selected;
}
public String getSno() {
	return sno;
}
public void setSno(String sno) {
	this.sno = sno;
}


}
