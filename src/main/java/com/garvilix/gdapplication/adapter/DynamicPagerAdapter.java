/*
 * Holds the pager's fragments in one list, which decides the page count, each item and each
 * position. Callers add or remove entries and then call notifyDataSetChanged. getItemPosition
 * finds each shown fragment in the list by identity, so a page shifted by an insert reports its
 * new index.
 */
package com.garvilix.gdapplication.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter whose pages can be added and removed. A removed page reports POSITION_NONE, so
 * the pager drops it on notifyDataSetChanged.
 */
public class DynamicPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public DynamicPagerAdapter(FragmentManager fragmentManager) {
        // Only the current page is resumed; the other pages that are kept stop at the started
        // state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, int position) {
        // Position must lie between 0 and the current size or the list throws; a page already at
        // that index shifts one place right.
        fragments.add(position, fragment);
    }

    public void removeFragment(int position) {
        fragments.remove(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = fragments.indexOf(object);
        return position == -1 ? POSITION_NONE : position;
    }
}
