/*
 * Callback for a tap on a category row, giving its position in the list and the row itself.
 */
package com.garvilix.gdapplication.utils;

import com.garvilix.gdapplication.bean.Category;

public interface OnCategoryClicked {
    void onItemClick(int position, Category category);
}
