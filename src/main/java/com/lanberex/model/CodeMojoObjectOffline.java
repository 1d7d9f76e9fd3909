/*
 * Counterpart of CodeMojoObject that adds a number field and keeps the grabbed offer. It replaces
 * the SDK reward and screen-settings objects with a string-to-string map describing the selected
 * reward. Every value is set in the constructor and read through a getter.
 */
package com.lanberex.model;

import io.codemojo.sdk.models.BrandGrabbedOffer;

import java.util.HashMap;

public class CodeMojoObjectOffline {
	private String name;
	private String number;
	private String gender;
	private String email;
	private String timeStamp;
    /**
     * The map is kept as given, and getmSelectedReward returns that same instance, so a caller
     * that edits it changes what this object reports.
     */
    HashMap<String,String> mSelectedReward;
	private BrandGrabbedOffer brandGrabbedOffer;

    public CodeMojoObjectOffline(String name, String number, String gender, String email, String timeStamp, HashMap<String,String> mSelectedReward, BrandGrabbedOffer brandGrabbedOffer) {
        this.name = name;
        this.number = number;
        this.gender = gender;
        this.email = email;
        this.timeStamp = timeStamp;
        this.mSelectedReward = mSelectedReward;
        this.brandGrabbedOffer = brandGrabbedOffer;
    }

    public String getName(){
		return name;
	}
	public String getNumber(){
		return number;
	}
	public String getGender(){
		return gender;
	}
	public String getEmail(){
		return email;
	}
	public String getTimeStamp(){
		return timeStamp;
	}
	public HashMap<String,String> getmSelectedReward() {
		return mSelectedReward;
	}
	public BrandGrabbedOffer getBrandGrabbedOffer() {
		return brandGrabbedOffer;
	}


}
