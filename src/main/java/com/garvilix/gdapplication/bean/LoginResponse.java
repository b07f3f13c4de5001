/*
 * Holds the JSON reply to a login lookup, decoded by Gson through the serialized names: a flag for
 * whether the account exists and the user's data.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    /**
     * Boxed Boolean, so it stays null when the reply has no is_exists key, and unboxing it
     * directly then throws NullPointerException.
     */
    @SerializedName("is_exists")
    @Expose
    private Boolean isExists;
    @SerializedName("user_data")
    @Expose
    private UserData userData;

    public LoginResponse() {
    }

    public LoginResponse(Boolean isExists, UserData userData) {
        this.isExists = isExists;
        this.userData = userData;
    }

    public Boolean getIsExists() {
        return isExists;
    }

    public void setIsExists(Boolean isExists) {
        this.isExists = isExists;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
