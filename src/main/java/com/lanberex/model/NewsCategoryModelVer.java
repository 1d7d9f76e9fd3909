package com.lanberex.model;

import android.graphics.drawable.Drawable;

/**
 * Same role as NewsCategoryModel, but it holds the category's image as a Drawable.
 */
public class NewsCategoryModelVer {
	
	Drawable news_category_image;
	
	public NewsCategoryModelVer(Drawable news_category_image) {
		this.news_category_image=news_category_image;
		
	}

	public Drawable getNews_category_image() {
		return news_category_image;
	}

	public void setNews_category_image(Drawable news_category_image) {
		this.news_category_image = news_category_image;
	}

	
	
	

}
