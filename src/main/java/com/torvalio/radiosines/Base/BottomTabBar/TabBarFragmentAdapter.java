package com.torvalio.radiosines.Base.BottomTabBar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.torvalio.radiosines.Highlights.HighlightsFragment;
import com.torvalio.radiosines.Home.HomeFragment;
import com.torvalio.radiosines.News.NewsFragment;
import com.torvalio.radiosines.Radio.RadioFragment;
import com.torvalio.radiosines.Schedule.ScheduleFragment;

import java.util.ArrayList;

/**
 * Fragment adapter that contains the Fragments to be viewed when clicking on one of the Bottom Navigation bar icons.
 */
public class TabBarFragmentAdapter extends FragmentPagerAdapter {

    /**
     * All five fragments are built once, here, and getItem only hands them out by position; the
     * adapter never creates new ones.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;

    /**
     * Create the Fragments to be passed into this Adapter
     * @param fm FragmentManager
     */
    public TabBarFragmentAdapter(FragmentManager fm ) {
        super(fm);

        // Save the appropriate Fragment in a variable so we can reference it later.
        fragments.clear();
        // The order of this list is the pager order: getItem(n) returns the nth entry, whatever
        // number was passed to newInstance.
        fragments.add(HomeFragment.newInstance(0));
        fragments.add(NewsFragment.newInstance(1));
        fragments.add(HighlightsFragment.newInstance(2));
        fragments.add(ScheduleFragment.newInstance(4));
        fragments.add(RadioFragment.newInstance(3));
    }

    @Override
    public Fragment getItem(int position) {
        // Return the Fragment at the given position
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Method to keep track of which fragment is currently being viewed
     * @param container container
     * @param position  position
     * @param object    object
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The fragment is stored only when the pager reports a different one, so
        // getCurrentFragment() follows the page now shown.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Get the current fragment
     * @return Fragment
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
