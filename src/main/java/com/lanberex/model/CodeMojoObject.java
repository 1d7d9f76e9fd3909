/*
 * Bundles a user's name, gender, email and a timestamp with three Codemojo SDK objects: a brand
 * reward, rewards screen settings and a grabbed brand offer. All seven values come through the
 * single constructor and are read through getters, with no setters. The SDK objects are stored by
 * reference, so changes made to them elsewhere show through the getters. The timestamp is a string
 * whose format is whatever the caller supplies.
 */
package com.lanberex.model;

import io.codemojo.sdk.models.BrandGrabbedOffer;
import io.codemojo.sdk.models.BrandReward;
import io.codemojo.sdk.models.RewardsScreenSettings;

public class CodeMojoObject {
	private String name;
	private String gender;
	private String email;
	private String timeStamp;
	private BrandReward brandReward;
	private RewardsScreenSettings rewardsScreenSettings;
	private BrandGrabbedOffer brandGrabbedOffer;

	public CodeMojoObject(String argName, String argGender, String argEmail,String argTimeStamp,BrandReward argReward, RewardsScreenSettings argRewardsScreenSettings,BrandGrabbedOffer argBrandGrabbedOffer) {
		name = argName;
		gender = argGender;
		email = argEmail;
		timeStamp = argTimeStamp;
		brandReward = argReward;
		rewardsScreenSettings = argRewardsScreenSettings;
		brandGrabbedOffer = argBrandGrabbedOffer;
	}

	public String getName(){
		return name;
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
	public BrandReward getBrandReward() {
		return brandReward;
	}
	public RewardsScreenSettings getRewardsScreenSettings() {
		return rewardsScreenSettings;
	}
	public BrandGrabbedOffer getBrandGrabbedOffer() {
		return brandGrabbedOffer;
	}
}
