/*
 * Lets SearchActivity build its screen first, then retitles the bar and fills the first page from
 * the extras, so the page stack behaves exactly as in search.
 */
package com.garvilix.gdapplication.activity;

import android.os.Bundle;
import android.view.Menu;

import com.garvilix.gdapplication.bean.Category;

import java.util.ArrayList;

/**
 * Nested categories: the "categories" extra as the first page of the same page stack that
 * SearchActivity keeps, titled with the "name" extra. It has no search box.
 */
public class CategorySelectionActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        // The extra must hold an ArrayList of Category; when it is missing, the cast yields null
        // and setViewPager receives null.
        setViewPager((ArrayList<Category>) getIntent().getSerializableExtra("categories"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Overrides the inherited menu without calling it, so no items are added; returning true
        // still lets the empty bar show.
        return true;
    }
}
