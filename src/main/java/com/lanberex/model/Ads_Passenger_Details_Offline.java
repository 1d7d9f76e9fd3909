/*
 * Mutable holder for one passenger's details plus the name and text of an offer. Every value is a
 * string in a package-private field with a plain getter and setter. Nothing is validated or
 * trimmed, so a getter returns exactly what its setter last received, or null if that setter was
 * never called.
 */
package com.lanberex.model;

public class Ads_Passenger_Details_Offline {
	
	String passenger_name;
	String passenger_number;
	String passenger_emailid;
	String passenger_gender;
	/**
	 * The two offer fields are separate from the personal ones, and setting one pair leaves the
	 * other unchanged.
	 */
	String passenger_offer_name;
	String passenger_offer_info;
	public String getPassenger_name() {
		return passenger_name;
	}
	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}
	public String getPassenger_number() {
		return passenger_number;
	}
	public void setPassenger_number(String passenger_number) {
		this.passenger_number = passenger_number;
	}
	public String getPassenger_emailid() {
		return passenger_emailid;
	}
	public void setPassenger_emailid(String passenger_emailid) {
		this.passenger_emailid = passenger_emailid;
	}
	public String getPassenger_gender() {
		return passenger_gender;
	}
	public void setPassenger_gender(String passenger_gender) {
		this.passenger_gender = passenger_gender;
	}
	public String getPassenger_offer_name() {
		return passenger_offer_name;
	}
	public void setPassenger_offer_name(String passenger_offer_name) {
		this.passenger_offer_name = passenger_offer_name;
	}
	public String getPassenger_offer_info() {
		return passenger_offer_info;
	}
	public void setPassenger_offer_info(String passenger_offer_info) {
		this.passenger_offer_info = passenger_offer_info;
	}
	
	

}
