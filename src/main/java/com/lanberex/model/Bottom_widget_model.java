/*
 * Holds a widget's id, name, URL and position, all set once by the constructor and read through
 * getters; there are no setters, and position is kept as a string rather than a number.
 */
package com.lanberex.model;

public class Bottom_widget_model{

	String	w_id;
	String w_name;
	String w_url;
	String	w_pos;
	
	public Bottom_widget_model(String argWid, String argWname, String argWurl,
			String argWpos) {
		super();
		w_id = argWid;
		w_name = argWname;
		w_url = argWurl;
		w_pos = argWpos;
	}
	
	
	public String getWidgetId(){
		return w_id;
	}
	
	public String getWidgetName(){
		return w_name;
	}
	
	public String getWidgetUrl(){
		return w_url;
	}
	
	public String getWidgetPos(){
		return w_pos;
	}
	
}
