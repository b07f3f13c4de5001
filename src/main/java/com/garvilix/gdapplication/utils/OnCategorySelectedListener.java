/*
 * Callback passing a chosen category's name together with its child categories, the same pair
 * CategorySelectionActivity takes as extras.
 */
package com.garvilix.gdapplication.utils;

import com.garvilix.gdapplication.bean.Category;

import java.util.ArrayList;

public interface OnCategorySelectedListener {
    void onCategorySelected(String name, ArrayList<Category> categories);
}
