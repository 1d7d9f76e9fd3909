/*
 * Mutable bean for one offer: id, brand name, image URL, plan, details, start and end dates, a
 * modification time and SMS content, each with a getter and setter. Every value, the dates
 * included, is a plain string, so parsing or comparing dates is left to callers. Fields start as
 * null, and there is only the default constructor.
 */
package com.lanberex.model;

public class JustapOffers {
	
	String offer_id;
	String offer_brand_name;
	String offer_image_url;
	String offer_plan;
	String offer_detail;
	String offer_start_date;
	String offer_end_date;
	/**
	 * modification_time is stored like any other field; no setter updates it, so it changes only
	 * when setModification_time is called.
	 */
	String modification_time;
	String sms_content;
	
	
	public String getOffer_id() {
		return offer_id;
	}
	public void setOffer_id(String offer_id) {
		this.offer_id = offer_id;
	}
	public String getOffer_brand_name() {
		return offer_brand_name;
	}
	public void setOffer_brand_name(String offer_brand_name) {
		this.offer_brand_name = offer_brand_name;
	}
	public String getOffer_image_url() {
		return offer_image_url;
	}
	public void setOffer_image_url(String offer_image_url) {
		this.offer_image_url = offer_image_url;
	}
	public String getOffer_plan() {
		return offer_plan;
	}
	public void setOffer_plan(String offer_plan) {
		this.offer_plan = offer_plan;
	}
	public String getOffer_detail() {
		return offer_detail;
	}
	public void setOffer_detail(String offer_detail) {
		this.offer_detail = offer_detail;
	}
	public String getOffer_start_date() {
		return offer_start_date;
	}
	public void setOffer_start_date(String offer_start_date) {
		this.offer_start_date = offer_start_date;
	}
	public String getOffer_end_date() {
		return offer_end_date;
	}
	public void setOffer_end_date(String offer_end_date) {
		this.offer_end_date = offer_end_date;
	}
	public String getModification_time() {
		return modification_time;
	}
	public void setModification_time(String modification_time) {
		this.modification_time = modification_time;
	}
	public String getSms_content() {
		return sms_content;
	}
	public void setSms_content(String sms_content) {
		this.sms_content = sms_content;
	}
	
	
	
	

}
