/*
 * Flat record of a banner ad whose public fields are read and written directly, with no methods.
 * It holds two media URLs, url_normal and url_gutter, each with its own duration and time gap; the
 * two downloaders in this program each read one of these URLs.
 */
package com.lanberex.model;

public class BannerAdsNormal {
	public String ad_id;
	public String start_date;
	public String end_date;
	public String view_name;
	public String view_mode;
	public String url_normal;
	public String url_gutter;
	public String duration_gutter;
	public String duration_normal;
	public String time_gap_normal;
	public String time_gap_gutter;
	public String sms_via;
	public String sms_content;
	public String country;
	public String state;
	public String city;
	public String locality;
	public String more_info;
	/**
	 * _id is the only numeric field; dates, durations and times all stay strings.
	 */
	public double _id;
	public String last_played_time;
	public String modification_time;
	public String to_be_deleted;
	public String ad_name;
	public String cab_company;
	public String cab_type;
	public String is_filler_ad;
	public String slots;
	public String ad_tags;
	public String content_tags;
}
