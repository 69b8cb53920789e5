/*
 * Keeps the day fragments and their tab titles in two parallel lists. Index i of one always
 * matches index i of the other, and the pager reads both by position.
 */
package com.torvalio.radiosines.Schedule.Classes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The schedule's day pages and their tab titles, in the order they were added.
 */
public class ScheduleViewPagerAdapter extends SmartFragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ScheduleViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Appends to both lists in the same call, which keeps page i paired with title i; a title can
     * only be added together with its fragment.
     */
    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Empties both lists together; the pager only sees the new count after the caller notifies the
     * adapter of the change.
     */
    public void clear() {
        fragments.clear();
        titles.clear();
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position at or beyond getCount, so the pager must
        // not ask for one after clear.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
