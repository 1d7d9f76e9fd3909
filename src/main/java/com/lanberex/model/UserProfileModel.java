package com.lanberex.model;

/**
 * A passenger's profile as the server sends it; Gson fills the fields by their names.
 */
public class UserProfileModel {

    String name;
    String email_id;
    String mobile_number;
    String gender;

    public String getName() {
        return name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getGender() {
        return gender;
    }
}
