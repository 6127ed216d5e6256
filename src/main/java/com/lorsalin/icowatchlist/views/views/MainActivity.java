/*
 * Builds the launcher screen: a toolbar, four titled tabs and a ViewPager whose adapter takes its
 * page count from the tab count. Two listeners keep the tabs and the pager in step, the pager
 * moving the tab highlight on a swipe and a tab tap moving the pager.
 */
package com.lorsalin.icowatchlist.views.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorsalin.icowatchlist.R;
import com.lorsalin.icowatchlist.views.adapters.PagerAdapter;

/**
 * Launcher screen: one tab per list, in PagerAdapter's order, over a pager of the tab fragments.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Tab positions must match PagerAdapter's page positions; the tests expect Live at 0,
        // Upcoming at 1, Finished at 2 and Saved at 3.
        tabLayout.addTab(tabLayout.newTab().setText("Live"));
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Finished"));
        tabLayout.addTab(tabLayout.newTab().setText("Saved"));

        ViewPager viewPager = findViewById(R.id.pager);
        // The adapter is made after all four addTab calls, so getTabCount gives it 4 pages here.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
