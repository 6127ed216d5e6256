/*
 * Supplies the tab pages for a ViewPager, creating a new fragment for each of four fixed
 * positions: current, upcoming, past and saved. FragmentStatePagerAdapter calls getItem when it
 * needs a page that is not already present, and saves the state of pages it removes.
 */
package com.lorsalin.icowatchlistpro.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorsalin.icowatchlistpro.views.views.TabFragmentCurrent;
import com.lorsalin.icowatchlistpro.views.views.TabFragmentPast;
import com.lorsalin.icowatchlistpro.views.views.TabFragmentSaved;
import com.lorsalin.icowatchlistpro.views.views.TabFragmentUpcoming;

public class PagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    /**
     * NumOfTabs becomes the page count, so it has to be at most 4, because getItem returns null
     * for positions 4 and above.
     */
    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }
    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 3.
        Fragment fragment=null;
        switch(position){
            case 0:
                fragment=new TabFragmentCurrent();
                break;
            case 1:
                fragment=new TabFragmentUpcoming();
                break;
            case 2:
                fragment=new TabFragmentPast();
                break;
            case 3:
                fragment=new TabFragmentSaved();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
