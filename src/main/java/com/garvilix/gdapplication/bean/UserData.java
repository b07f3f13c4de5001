/*
 * Gson fills the five string fields from the snake_case keys of a login or registration reply, and
 * there are no setters. The login screen copies these values into saved storage field by field.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's details, in the order that ApplicationContextHolder.saveUserDetails takes them.
 */
public class UserData {

    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("mobile_no")
    @Expose
    private String mobileNo;

    @SerializedName("password")
    @Expose
    private String password;

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPassword() {
        return password;
    }
}
