/*
 * Gson maps "category_name" and "tab_url" into the two fields, and @Expose matters only when Gson
 * is built to require it. There are no setters, so the values come only from parsing.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category row. Serializable because lists of these travel as Intent extras and fragment
 * arguments under "categories". The tab url is the url that getData fetches for it.
 */
public class Category implements Serializable {

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    @SerializedName("tab_url")
    @Expose
    private String tabUrl;

    public String getCategoryName() {
        return categoryName;
    }

    public String getTabUrl() {
        return tabUrl;
    }
}
