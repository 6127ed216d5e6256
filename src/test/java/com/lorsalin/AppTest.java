package com.lorsalin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs against the app of this Maven run (Start.APP), through its own classes, and against the
 * stand-in feed, which serves the data file that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final Path DATA = Paths.get("target/feed-test.json");
    static final long HOUR = 3600000L;
    static final long DAY = 24 * HOUR;
    static final boolean FREE = Start.APP.equals("com.lorsalin.icowatchlist");

    @Before
    public void emptyFeedAndTable() throws Exception {
        feed();
        Start.feed(DATA);
        // DBH keeps its first instance, made with an earlier test's context and files.
        Field instance = type("db.DBH").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(Start.APP + ".views." + name);
    }

    /** Writes the feed's data file. */
    static void feed(String... icos) throws Exception {
        Files.write(DATA, ("[" + String.join(",", icos) + "]").getBytes(StandardCharsets.UTF_8));
    }

    /** A feed entry. */
    static String ico(String name, String start, String end) {
        String site = "https://" + name.replace(' ', '-') + ".example";
        return "{\"name\": \"" + name + "\", \"image\": \"" + site + "/logo.png\", \"description\": \"About "
                + name + "\", \"website_link\": \"" + site + "\", \"start_time\": \"" + start
                + "\", \"end_time\": \"" + end + "\", \"timezone\": \"UTC+2\"}";
    }

    /** The feed's form of the time that many milliseconds from now. */
    static String time(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() + fromNow));
    }

    /** The app's icodetails table, through its own DBH. */
    static SQLiteDatabase table() throws Exception {
        Object dbh = type("db.DBH").getMethod("getInstance", Context.class)
                .invoke(null, RuntimeEnvironment.getApplication());
        return ((SQLiteOpenHelper) dbh).getWritableDatabase();
    }

    static void save(String name) throws Exception {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("description", "About " + name);
        row.put("website_link", "https://saved.example");
        row.put("start_time", "2018-01-01 00:00:00");
        row.put("end_time", "2018-02-01 00:00:00");
        row.put("timezone", "UTC+3");
        table().insert("icodetails", null, row);
    }

    /** The names of the rows that a list shows. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : Start.rows(list)) {
            names.add(Start.text(row, "tvName"));
        }
        return names;
    }

    /** Taps the row of that tab and starts the details screen that the tap asks for. */
    static Activity open(Activity main, int tab, int row) throws Exception {
        Start.rows(Start.tab(main, tab)).get(row).performClick();
        return next(main, "IcoDetailsActivity");
    }

    /** Checks that the activity asked for the app's screen of that name, and starts it as Android would. */
    static Activity next(Activity from, String activity) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Start.APP + ".views.views." + activity, intent.getComponent().getClassName());
        return Robolectric.buildActivity(type("views." + activity).asSubclass(Activity.class), intent).setup().get();
    }
}
