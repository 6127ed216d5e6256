/*
 * Tests each tab's list: which feed entries land on Live, Upcoming and Finished, the countdown
 * label and colour of each row, the Saved tab read from the table, the loading dialogs and what
 * happens on a feed that cannot be read, adapters bound with unreadable times, and the
 * thirty-minute refresh. Each test writes the feed file before it launches MainActivity. The
 * refresh test swaps RxJava's computation scheduler for a test clock and its IO scheduler for an
 * immediate one, and it restores both at the end.
 */
package com.lorsalin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTest {

    @Test
    public void liveTabShowsTheLoadingDialogThenEachLiveEntryWithItsCountdownToTheEnd() throws Exception {
        // Each end sits half an hour past a whole number of hours, so the label cannot change
        // between writing and reading. Ten days and a half hour gives "10 days", five and a half
        // hours gives "0 days 5 h", and a day and twelve hours gives "1 day".
        feed(ico("Weeks", time(-DAY), time(10 * DAY + HOUR / 2)), ico("Hours", time(-DAY), time(5 * HOUR + HOUR / 2)),
                ico("Over", time(-3 * DAY), time(-DAY)), ico("Day", time(-DAY), time(DAY + 12 * HOUR)));
        Activity main = Start.launch("MainActivity");
        RecyclerView list = Start.tab(main, 0);

        // The first dialog shown is taken as this tab's loading dialog; by the time the list has
        // an adapter, it must already be dismissed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading", shadowOf(loading).getTitle());
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("Weeks", "Hours", "Day"), names(list));
        assertCountdowns(Start.rows(list), "10 days", "0 days 5 h", "1 day");
    }

    @Test
    public void upcomingTabCountsDownToTheStartAndOnlyTheFreeAppAddsItsFeaturedEntry() throws Exception {
        feed(ico("Weeks", time(10 * DAY + HOUR / 2), time(20 * DAY)), ico("Hours", time(5 * HOUR + HOUR / 2), time(3 * DAY)),
                ico("Running", time(-DAY), time(DAY)), ico("Day", time(DAY + 12 * HOUR), time(3 * DAY)));
        RecyclerView list = Start.tab(Start.launch("MainActivity"), 1);

        // The free package adds a "Sample Token" row after the feed entries on Upcoming, and the
        // pro package shows only the feed entries.
        assertEquals(FREE ? Arrays.asList("Weeks", "Hours", "Day", "Sample Token") : Arrays.asList("Weeks", "Hours", "Day"),
                names(list));
        // assertCountdowns checks only the first three rows, so the free package's extra row is
        // left out of it.
        assertCountdowns(Start.rows(list), "10 days", "0 days 5 h", "1 day");
    }

    private static void assertCountdowns(List<View> rows, String weeks, String hours, String day) {
        String[] labels = {weeks, hours, day};
        // Ten days shows in colorGreen, and five hours and one day show in colorRed; these rows do
        // not fix exactly where the colour changes.
        String[] colors = {"colorGreen", "colorRed", "colorRed"};
        for (int i = 0; i < labels.length; i++) {
            TextView days = rows.get(i).findViewById(Start.id("tvDays"));
            assertEquals(labels[i], days.getText().toString());
            // Colours are looked up by name in the package under test, so one test serves both
            // apps.
            assertEquals(days.getResources().getColor(days.getResources().getIdentifier(colors[i], "color", Start.APP)),
                    days.getCurrentTextColor());
            assertEquals("About " + Start.text(rows.get(i), "tvName"), Start.text(rows.get(i), "tvDescription"));
        }
    }

    @Test
    public void finishedTabListsEachFinishedEntryWithoutACountdown() throws Exception {
        feed(ico("Ended", time(-3 * DAY), time(-DAY)), ico("Running", time(-DAY), time(DAY)),
                ico("Closed", time(-9 * DAY), time(-8 * DAY)));
        RecyclerView list = Start.tab(Start.launch("MainActivity"), 2);

        // Running is left out, and the finished rows keep their feed order.
        assertEquals(Arrays.asList("Ended", "Closed"), names(list));
        assertEquals("About Closed", Start.text(Start.rows(list).get(1), "tvDescription"));
        // Finished rows have no tvDays view at all, so Start.text returns null instead of an empty
        // label.
        assertNull(Start.text(Start.rows(list).get(1), "tvDays"));
    }

    @Test
    public void savedTabListsTheTableRowsAndNothingWhileTheTableIsEmpty() throws Exception {
        // The first launch finds no saved rows; a second launch after two saves lists them in
        // insertion order.
        assertTrue(names(Start.tab(Start.launch("MainActivity"), 3)).isEmpty());

        save("First");
        save("Second");
        assertEquals(Arrays.asList("First", "Second"), names(Start.tab(Start.launch("MainActivity"), 3)));
    }

    @Test
    public void countdownsReadTheFeedsTimesOnTheTwentyFourHourClock() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.MINUTE, 90);
        // Steps forward an hour at a time, keeping the minutes, until the hour of day is 12.
        while (noon.get(Calendar.HOUR_OF_DAY) != 12) {
            noon.add(Calendar.HOUR_OF_DAY, 1);
        }
        // 1.5 h to 24.5 h ahead, half an hour off a whole hour; read as 00:xx it is 12 h less.
        long ahead = noon.getTimeInMillis() - new Date().getTime();
        // For example, 14.5 h ahead gives "0 days 14 h", because integer division drops the half
        // hour; if the time were read on a 12-hour clock, the label would show 2 h.
        String label = ahead < DAY ? "0 days " + ahead / HOUR + " h" : "1 day";
        feed(ico("Ends At Noon", time(-DAY), time(ahead)), ico("Starts At Noon", time(ahead), time(2 * DAY)));
        Activity main = Start.launch("MainActivity");

        // Live counts down to the end and Upcoming counts down to the start; both use the same
        // noon time here, so both labels must match.
        assertEquals(label, Start.text(Start.rows(Start.tab(main, 0)).get(0), "tvDays"));
        assertEquals(label, Start.text(Start.rows(Start.tab(main, 1)).get(0), "tvDays"));
    }

    @Test
    public void aFeedErrorClosesTheLoadingDialogsAndTheAppKeepsRunning() throws Exception {
        // The data file is not a JSON list, so no feed answer can be read as ICO entries.
        Files.write(DATA, "no feed".getBytes(StandardCharsets.UTF_8));
        Activity main = Start.launch("MainActivity");

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Two loading dialogs are shown after launch, and await waits until each one has been
        // dismissed after its failure.
        assertEquals(2, dialogs.size());
        assertTrue(Start.await(() -> !dialogs.get(0).isShowing() && !dialogs.get(1).isShowing()));
        assertFalse(main.isFinishing());
        // The Saved tab reads the table, not the feed, so it stays empty and still works.
        assertTrue(names(Start.tab(main, 3)).isEmpty());
    }

    @Test
    public void aTimeThatCannotBeReadLeavesTheRowWithoutACountdown() throws Exception {
        // The adapters are built directly, outside the pager, and bound into one view holder whose
        // parent is a plain FrameLayout.
        Activity main = Start.launch("MainActivity");
        FrameLayout parent = new FrameLayout(main);
        for (String adapter : new String[] {"IcoAdapterCurrent", "IcoAdapterUpcoming"}) {
            // There are three entries: readable times from a day ago to a day and an hour ahead,
            // empty strings, and nulls. Only the first gets a label, and the other two must give
            // an empty tvDays without throwing.
            List<Object> icos = Arrays.asList(info("Readable", time(-DAY), time(DAY + HOUR)),
                    info("Empty", "", ""), info("Missing", null, null));
            RecyclerView.Adapter<ViewHolder> list = (RecyclerView.Adapter<ViewHolder>)
                    type("adapters." + adapter).getConstructors()[0].newInstance(icos, null);
            ViewHolder row = list.createViewHolder(parent, 0);
            for (int i = 0; i < icos.size(); i++) {
                list.bindViewHolder(row, i);
                // The same holder is rebound for each position, so an unreadable time must clear
                // the label rather than leave the previous row's label in place.
                assertEquals(i == 0 ? "1 day" : "", Start.text(row.itemView, "tvDays"));
            }
            // After the loop, the holder must show the last entry bound, which shows that each
            // bind also replaced the name.
            assertEquals("Missing", Start.text(row.itemView, "tvName"));
        }
    }

    private static Object info(String name, String start, String end) throws Exception {
        // Calls IcoInfo's seven-string constructor with, in order, the name, a null, the
        // description, a null, the start, the end and the time zone.
        return type("models.IcoInfo").getConstructor(String.class, String.class, String.class, String.class,
                String.class, String.class, String.class).newInstance(name, null, "About " + name, null, start, end, "UTC+2");
    }

    @Test
    public void eachFeedTabRefreshesEveryThirtyMinutesWhileItsViewLives() throws Exception {
        // Any interval on the computation scheduler now fires only when the test clock is
        // advanced, and IO work runs at once on the thread that subscribes.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            feed(ico("Running", time(-DAY), time(DAY)), ico("Soon", time(DAY), time(2 * DAY)));
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type("views.MainActivity").asSubclass(Activity.class)).setup();
            Activity main = controller.get();
            RecyclerView live = Start.tab(main, 0);
            RecyclerView upcoming = Start.tab(main, 1);
            RecyclerView finished = Start.tab(main, 2);
            // The Live tab's adapter before the refresh; after the refresh, the same adapter
            // object must still be set on the list.
            RecyclerView.Adapter<?> gone = live.getAdapter();

            // New feed: one entry still running and one finished. After thirty minutes, Finished
            // shows Over, and Upcoming holds only the free app's extra row, or nothing in pro.
            feed(ico("Still Running", time(-DAY), time(DAY)), ico("Over", time(-2 * DAY), time(-DAY)));
            clock.advanceTimeBy(30, TimeUnit.MINUTES);
            shadowOf(getMainLooper()).idle();
            assertSame(gone, live.getAdapter());
            assertEquals(Collections.singletonList("Over"), names(finished));
            assertEquals(FREE ? 1 : 0, upcoming.getAdapter().getItemCount());

            RecyclerView.Adapter<?> shown = finished.getAdapter();
            // Destroying the activity must stop the refresh: another thirty minutes with a new
            // feed must leave Finished's adapter untouched.
            controller.pause().stop().destroy();
            feed(ico("Ended", time(-2 * DAY), time(-DAY)));
            clock.advanceTimeBy(30, TimeUnit.MINUTES);
            shadowOf(getMainLooper()).idle();
            assertSame(shown, finished.getAdapter());
        } finally {
            // Restores RxJava's default schedulers even when an assertion fails, so later tests
            // run with real timing.
            RxJavaHooks.reset();
        }
    }
}
