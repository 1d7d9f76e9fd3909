package com.lanberex.model;

import android.graphics.drawable.Drawable;

/**
 * Same role as NewsCategoryModel, but the field keeps its url name while holding a Drawable.
 */
public class NewsCategoryModelVer {
	
	Drawable news_category_image_url;
	
	public NewsCategoryModelVer(Drawable news_category_image_url) {
		this.news_category_image_url=news_category_image_url;
		
	}

	public Drawable getNews_category_image_url() {
		return news_category_image_url;
	}

	public void setNews_category_image_url(Drawable news_category_image_url) {
		this.news_category_image_url = news_category_image_url;
	}

	
	
	

}
