package com.lorsalin;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import feed.FeedServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one app as a launcher would: under Robolectric, its MainActivity, against the stand-in
 * feed of stubs/feed on this machine, serving the data file "feed.data" (the sample by default).
 * Prints what the screen shows: the tab titles, then each tab's rows. The app is the one of the
 * Maven run (see README); the tests start and read the apps through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The package of the app under this run, set by its Maven execution. */
    public static final String APP = System.getProperty("app");

    @Test
    public void start() throws Exception {
        feed(Paths.get(System.getProperty("feed.data", "stubs/feed/sample.json")));
        Activity main = launch("MainActivity");
        TabLayout tabs = main.findViewById(id("tabLayout"));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println(tabs.getTabAt(i).getText());
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println();
            System.out.println(tabs.getTabAt(i).getText() + ":");
            for (View row : rows(tab(main, i))) {
                String days = text(row, "tvDays");
                System.out.println("  " + text(row, "tvName") + (days == null ? "" : "  (" + days + ")"));
            }
        }
    }

    /** Starts the feed once for the whole run, on the data file given, and points BaseApi at it. */
    public static void feed(Path data) throws Exception {
        if (System.getProperty("ico.feed.url") == null) {
            System.setProperty("ico.feed.url", new FeedServer(data).url());
        }
    }

    /** Starts the app's activity of that name in views.views. */
    public static Activity launch(String activity) throws Exception {
        Class<? extends Activity> type = Class.forName(APP + ".views.views." + activity).asSubclass(Activity.class);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The app's view id of that name. */
    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", APP);
    }

    /** Chooses tab i as a user would, and gives its list once the list has arrived. */
    public static RecyclerView tab(Activity main, int i) {
        ((TabLayout) main.findViewById(id("tabLayout"))).getTabAt(i).select();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = main.findViewById(id("pager"));
        RecyclerView list = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** Runs the main looper until done, for ten seconds at most: the feed answers on another thread. */
    public static boolean await(BooleanSupplier done) {
        long end = new Date().getTime() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean() || new Date().getTime() > end) {
                return done.getAsBoolean();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The rows that the list shows, in order. */
    public static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of the row's view of that name, or null where the row has none. */
    public static String text(View row, String name) {
        TextView view = row.findViewById(id(name));
        return view == null ? null : view.getText().toString();
    }
}
