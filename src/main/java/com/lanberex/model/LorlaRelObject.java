package com.lanberex.model;

import io.lorlarel.sdk.models.BrandGrabbedOffer;
import io.lorlarel.sdk.models.BrandReward;
import io.lorlarel.sdk.models.RewardsScreenSettings;

/**
 * Groups a user's name, gender, email and timestamp with the Lorlarel reward, screen settings and
 * grabbed offer. Fields are private with no setters, so the constructor fixes every reference.
 */
public class LorlaRelObject {
	private String name;
	private String gender;
	private String email;
	private String timeStamp;
	private BrandReward brandReward;
	private RewardsScreenSettings rewardsScreenSettings;
	private BrandGrabbedOffer brandGrabbedOffer;

	public LorlaRelObject(String argName, String argGender, String argEmail,String argTimeStamp,BrandReward argReward, RewardsScreenSettings argRewardsScreenSettings,BrandGrabbedOffer argBrandGrabbedOffer) {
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
