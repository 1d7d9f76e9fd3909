/*
 * Public-field record for a card ad, with no methods. Alongside the scheduling and location fields
 * it carries a main url, url_thumbs, and an ad view type and name. _id is its only numeric field;
 * dates and duration stay strings.
 */
package com.lanberex.model;

public class CardAd {
    public double _id;
    public String ad_id;
    public String ad_name;
    public String start_date;
    public String end_date;
    public String url;
    public String url_thumbs;
    public String duration;
    public String view_mode;
    public String view_name;
    public String ad_view_type;
    public String ad_view_name;
    public String sms_via;
    public String sms_content;
    public String country;
    public String state;
    public String city;
    public String locality;
    public String more_info;
    public String modification_time;
    public String to_be_deleted;
    public String cab_company;
    public String cab_type;
    public String is_filler_ad;
    public String slots;
    public String ad_tags;
    public String content_tags;

}
