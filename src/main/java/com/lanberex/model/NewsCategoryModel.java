/*
 * Holds a news category's image URL and ad tag as strings. The constructor sets both, and setters
 * can replace either one later.
 */
package com.lanberex.model;

public class NewsCategoryModel {
	
	String news_category_image_url;
	/**
	 * The tag is stored apart from the image URL, and replacing one leaves the other unchanged.
	 */
	String news_category_ad_tag;
	
	public NewsCategoryModel(String news_category_image_url, String news_category_ad_tag) {
		this.news_category_image_url=news_category_image_url;
		this.news_category_ad_tag=news_category_ad_tag;
	}

	public String getNews_category_image_url() {
		return news_category_image_url;
	}

	public void setNews_category_image_url(String news_category_image_url) {
		this.news_category_image_url = news_category_image_url;
	}

	public String getNews_category_ad_tag() {
		return news_category_ad_tag;
	}

	public void setNews_category_ad_tag(String news_category_ad_tag) {
		this.news_category_ad_tag = news_category_ad_tag;
	}
	
	
	

}
