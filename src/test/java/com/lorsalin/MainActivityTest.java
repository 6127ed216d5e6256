/*
 * Tests the launcher screen: the four tab titles and their order, the Live tab listing only
 * running entries in feed order, and the tabs and the pager following each other in both
 * directions.
 */
package com.lorsalin;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsFourTabsOverThePagerAndTheLiveEntries() throws Exception {
        // The feed mixes upcoming, live and finished entries; only Running and Also Running
        // started in the past and end in the future, and they must appear in feed order.
        feed(ico("Soon", time(DAY), time(2 * DAY)), ico("Running", time(-DAY), time(3 * DAY)),
                ico("Over", time(-3 * DAY), time(-DAY)), ico("Also Running", time(-HOUR), time(5 * DAY)));
        Activity main = Start.launch("MainActivity");

        TabLayout tabs = main.findViewById(Start.id("tabLayout"));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Live", "Upcoming", "Finished", "Saved"), titles);
        assertEquals(Arrays.asList("Running", "Also Running"), names(Start.tab(main, 0)));

        ViewPager pager = main.findViewById(Start.id("pager"));
        // Start.tab selects tab 2, so the pager has to follow; setCurrentItem(1) then checks the
        // link from the pager back to the tabs.
        Start.tab(main, 2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
