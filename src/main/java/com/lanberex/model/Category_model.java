/*
 * Pairs an ad id with a thumbnail URL, both fixed by the constructor and exposed only through
 * getters.
 */
package com.lanberex.model;

public class Category_model {
	
	String ad_id;
	String url_thumb;
	
	
	public Category_model(String argAdId, String argUrlThumb) {
		super();
		ad_id = argAdId;
		url_thumb = argUrlThumb;
	}
	
	public String getAdId(){
		return ad_id;
	}
	
	public String getUrlThumb(){
		return url_thumb;
	}
	
}
