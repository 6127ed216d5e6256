/*
 * Supplies the pages of a tabbed pager. Positions 0 to 3 map to the current, upcoming, past and
 * saved tab fragments, and the page count is the value given to the constructor.
 */
package com.lorsalin.icowatchlist.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorsalin.icowatchlist.views.views.TabFragmentCurrent;
import com.lorsalin.icowatchlist.views.views.TabFragmentPast;
import com.lorsalin.icowatchlist.views.views.TabFragmentSaved;
import com.lorsalin.icowatchlist.views.views.TabFragmentUpcoming;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment, because the state pager adapter may destroy off-screen
        // pages and ask for them again later. Positions beyond 3 return null, so the tab count
        // passed in must not exceed four.
        switch (position) {
            case 0:
                return new TabFragmentCurrent();

            case 1:
                return new TabFragmentUpcoming();

            case 2:
                return new TabFragmentPast();

            case 3:
                return new TabFragmentSaved();

            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        return this.mNumOfTabs;
    }
}
