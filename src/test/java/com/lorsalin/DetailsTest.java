/*
 * Tests the details screen from end to end: each test writes feed entries or saves table rows,
 * launches MainActivity, taps a row through open, and checks what IcoDetailsActivity shows and
 * what its menu items start. Views and menu items are found by resource name through Start.id, so
 * the same tests run against both app packages. next asserts the class of each activity a screen
 * asks for and then builds it with that intent.
 */
package com.lorsalin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTest {

    /**
     * Computed once when the class loads, so the exact strings written to the feed are the ones
     * later compared with the saved row and the share text; a start one day ago and an end three
     * days ahead make the entry live.
     */
    private static final String START = time(-DAY);
    private static final String END = time(3 * DAY);

    /** Feeds one live ICO, saves another, and starts the app. */
    private static Activity main() throws Exception {
        feed(ico("Alpha Ledger", START, END));
        // The saved row gives the Saved tab, index 3, a first row, which the share and trends
        // loops open as tab i * 3.
        save("Kept");
        return Start.launch("MainActivity");
    }

    @Test
    public void aRowOfEachTabOpensItsIcoWithThatTabsMenuAndUpClosesIt() throws Exception {
        // One entry per feed tab: one started a day ago and still running, one starting in a day,
        // and one that ended a day ago; names[tab] is the row expected first on each tab.
        feed(ico("Running", START, END), ico("Soon", time(DAY), END), ico("Over", time(-3 * DAY), time(-DAY)));
        save("Kept");
        Activity main = Start.launch("MainActivity");
        String[] names = {"Running", "Soon", "Over", "Kept"};
        Activity details = null;
        for (int tab = 0; tab < names.length; tab++) {
            details = open(main, tab, 0);
            assertEquals(names[tab], text(details, "tvIcoName"));
            assertEquals("About " + names[tab], text(details, "tvIcoDescription"));
            // The three feed tabs offer Save, while the Saved tab's ICO is already stored and
            // offers Delete in its place.
            assertEquals(tab < 3 ? Arrays.asList("Save", "Trends", "Share") : Arrays.asList("Delete", "Trends", "Share"),
                    menu(details));
        }
        // After the loop, details is the screen opened from the Saved tab, so the dates and time
        // zone checked here are the ones that save wrote.
        TextView website = details.findViewById(Start.id("tvWebsite"));
        assertEquals("Visit Website", website.getText().toString());
        // 13 is the length of "Visit Website", so the check expects exactly one underline span
        // covering the whole text.
        assertEquals(1, ((Spanned) website.getText()).getSpans(0, 13, UnderlineSpan.class).length);
        assertEquals(Arrays.asList("2018-01-01 00:00:00", "2018-02-01 00:00:00", "UTC+3"),
                Arrays.asList(text(details, "tvStartDate"), text(details, "tvEndDate"), text(details, "tvTimeZone")));

        Toolbar toolbar = details.findViewById(Start.id("rvToolbar"));
        // Clicks every ImageButton child of the toolbar, which includes the navigation (up)
        // button; that click must finish the details screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(details.isFinishing());
    }

    @Test
    public void onlyTheFreeAppShowsTheAdBanner() throws Exception {
        View ad = open(main(), 0, 0).findViewById(Start.id("adView"));
        // adView must exist in both apps' layouts; only its visibility differs, VISIBLE in the
        // free package and GONE in the pro one.
        assertEquals(FREE ? View.VISIBLE : View.GONE, ad.getVisibility());
    }

    @Test
    public void saveStoresTheIcoForANewSavedTab() throws Exception {
        feed(ico("Alpha Ledger", START, END));
        Activity details = open(Start.launch("MainActivity"), 0, 0);
        // clickMenuItem calls the activity's menu handler for that item id directly, without
        // opening the menu.
        shadowOf(details).clickMenuItem(Start.id("goSave"));

        assertEquals("ICO details saved to Favorites", ShadowToast.getTextOfLatestToast());
        // The columns are selected in the order of the expected list, so START and END must match
        // the feed strings character for character.
        Cursor row = table().rawQuery("select name, image, description, website_link, start_time, end_time, timezone"
                + " from icodetails", null);
        assertTrue(row.moveToFirst());
        assertEquals(Arrays.asList("Alpha Ledger", "https://Alpha-Ledger.example/logo.png", "About Alpha Ledger",
                "https://Alpha-Ledger.example", START, END, "UTC+2"), columns(row));
        // A new MainActivity is launched to read the Saved tab, which must hold only the row that
        // was just stored.
        assertEquals(Collections.singletonList("Alpha Ledger"), names(Start.tab(Start.launch("MainActivity"), 3)));
    }

    @Test
    public void deleteRemovesTheRowsOfThatNameAndGoesBackToANewMainScreen() throws Exception {
        // Two rows share the name Gone, and the first row on tab 3 is a Gone row, so the test
        // shows that deleting matches by name and removes both of them.
        save("Gone");
        save("Kept");
        save("Gone");
        Activity details = open(Start.launch("MainActivity"), 3, 0);
        shadowOf(details).clickMenuItem(Start.id("goDelete"));

        assertEquals("ICO details deleted", ShadowToast.getTextOfLatestToast());
        // Delete finishes the details screen and asks for a new MainActivity, whose Saved tab is
        // then read.
        assertTrue(details.isFinishing());
        Activity main = next(details, "MainActivity");
        assertEquals(Collections.singletonList("Kept"), names(Start.tab(main, 3)));
    }

    @Test
    public void shareOffersTheIcoAsTextFromBothMenus() throws Exception {
        Activity main = main();
        // The expected share text is the name, description and website, then the labelled start
        // and end dates, all joined with ", "; the time zone is left out.
        String[] texts = {
                "Alpha Ledger, About Alpha Ledger, https://Alpha-Ledger.example, Start date: " + START + ", End date: " + END,
                "Kept, About Kept, https://saved.example, Start date: 2018-01-01 00:00:00, End date: 2018-02-01 00:00:00"};
        for (int i = 0; i < texts.length; i++) {
            // i * 3 picks tab 0 (the live feed entry) and tab 3 (the saved row), so both the Save
            // menu and the Delete menu are covered.
            Activity details = open(main, i * 3, 0);
            shadowOf(details).clickMenuItem(Start.id("goShare"));

            // Share must start a chooser titled "Share" that wraps an ACTION_SEND intent carrying
            // plain text.
            Intent chooser = shadowOf(details).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(texts[i], send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void trendsLoadsTheTrendsPageForTheIcoFromBothMenus() throws Exception {
        Activity main = main();
        // The space in the feed name is percent-encoded in the query, while "Kept" needs no
        // escaping.
        String[] queries = {"Alpha%20Ledger", "Kept"};
        for (int i = 0; i < queries.length; i++) {
            Activity details = open(main, i * 3, 0);
            shadowOf(details).clickMenuItem(Start.id("goTrends"));

            assertEquals("https://trends.google.com/trends/explore?q=" + queries[i], loaded(next(details, "WebViewActivity")));
        }
    }

    @Test
    public void visitWebsiteLoadsTheIcosWebsite() throws Exception {
        Activity details = open(main(), 0, 0);
        // The link text view itself takes the tap, and the tap asks for WebViewSiteActivity.
        details.findViewById(Start.id("tvWebsite")).performClick();

        assertEquals("https://Alpha-Ledger.example", loaded(next(details, "WebViewSiteActivity")));
    }

    /**
     * Searches the whole window, toolbar included, for the text view with that resource name.
     */
    private static String text(Activity activity, String name) {
        return Start.text(activity.getWindow().getDecorView(), name);
    }

    /**
     * Gives the item titles in menu order, read from the rvToolbar toolbar's own menu.
     */
    private static List<String> menu(Activity details) {
        Menu menu = ((Toolbar) details.findViewById(Start.id("rvToolbar"))).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * Reads each column as a string, in the order of the select.
     */
    private static List<String> columns(Cursor row) {
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < row.getColumnCount(); i++) {
            columns.add(row.getString(i));
        }
        return columns;
    }

    private static String loaded(Activity web) {
        // The WebView activities set a bare WebView as their content, so it is the first child of
        // the content frame; its shadow records the last URL passed to loadUrl.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }
}
