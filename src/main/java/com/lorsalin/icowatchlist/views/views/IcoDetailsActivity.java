/*
 * Shows one ICO's details and acts on it from the menu. onCreate reads the IcoInfo JSON and a
 * "type" tag that a tab fragment committed to the "MyPrefsFile" preferences before launching this
 * screen. The tag chooses between the saved-item menu, which has delete, and the watch menu, which
 * has save. Both menus also have trends and share. Screens started from here get their input the
 * same way: the website URL or the ICO name is committed to the same file just before
 * WebViewSiteActivity or WebViewActivity starts. Save and delete both work on the icodetails table
 * obtained through DBH.
 */
package com.lorsalin.icowatchlist.views.views;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.lorsalin.icowatchlist.R;
import com.lorsalin.icowatchlist.views.db.DBH;
import com.lorsalin.icowatchlist.views.models.IcoInfo;

public class IcoDetailsActivity extends AppCompatActivity {

    private IcoInfo icoInfo;
    /**
     * Either "saved" (set by TabFragmentSaved) or "watch" (set by the other tabs); both menu
     * methods branch on it.
     */
    private String type;

    TextView tvIcoName;
    TextView tvIcoDescription;
    TextView tvWebsite;
    TextView tvStartDate;
    TextView tvEndDate;
    TextView tvTimeZone;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ico_details);

        // Initializes the ads SDK before the banner below requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tvIcoName = findViewById(R.id.tvIcoName);
        tvIcoDescription = findViewById(R.id.tvIcoDescription);
        tvWebsite = findViewById(R.id.tvWebsite);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvTimeZone = findViewById(R.id.tvTimeZone);

        final Toolbar toolbar = findViewById(R.id.rvToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(Color.BLACK);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // get data from SharedPreferences
        SharedPreferences mPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Relies on a tab fragment having committed both keys before starting this activity. With
        // no stored JSON the default is an empty string, for which Gson returns null, and the
        // setText calls below then throw.
        Gson gson = new Gson();
        String json = mPrefs.getString("icoInfo", "");
        type = mPrefs.getString("type", "");
        icoInfo = gson.fromJson(json, IcoInfo.class);

        // The getters return null for fields the JSON lacked; setText shows null as empty text.
        tvIcoName.setText(icoInfo.getName());
        tvIcoDescription.setText(icoInfo.getDescription());
        tvWebsite.setText(icoInfo.getWebsiteLink());
        tvStartDate.setText(icoInfo.getStartTime());
        tvEndDate.setText(icoInfo.getEndTime());
        tvTimeZone.setText(icoInfo.getTimeZone());

        // Replaces the raw link set just above with an underlined label. The URL itself is still
        // read from icoInfo when the label is tapped.
        String htmlString = "<u>Visit Website</u>";
        tvWebsite.setText(Html.fromHtml(htmlString));

        tvWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), WebViewSiteActivity.class);

                // TabFragmentCurrent.MY_PREFS_NAME is "MyPrefsFile", the same file read in
                // onCreate. commit() writes synchronously, so the URL is stored before
                // WebViewSiteActivity starts and reads it.
                SharedPreferences.Editor editor = getSharedPreferences(TabFragmentCurrent.MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("url", icoInfo.getWebsiteLink());
                editor.commit();

                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called after onCreate has set type. Any value other than "saved" gets the watch menu.
        if (type.equals("saved")) {
            getMenuInflater().inflate(R.menu.ico_saved, menu);
        } else {
            getMenuInflater().inflate(R.menu.ico_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (type.equals("saved")) {
            switch (item.getItemId()) {
                case R.id.goDelete:
                    Toast.makeText(getApplicationContext(), "ICO details deleted", Toast.LENGTH_SHORT).show();

                    // Removes every saved row with this name, so duplicates saved under the same
                    // name all go at once.
                    SQLiteDatabase db = DBH.getInstance(getApplicationContext()).getReadableDatabase();
                    db.execSQL("DELETE FROM icodetails WHERE name=?", new Object[]{icoInfo.getName()});

                    // Starting MainActivity again and finishing here rebuilds the saved tab, whose
                    // list is read from the database only when its view is created.
                    Intent intentN = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intentN);
                    finish();

                    return true;

                case R.id.goTrends:
                    // Hands the ICO name to WebViewActivity under "icoName" in the shared
                    // preferences file rather than as an intent extra.
                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);

                    SharedPreferences.Editor editor = getSharedPreferences(TabFragmentCurrent.MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("icoName", icoInfo.getName());
                    editor.commit();

                    startActivity(i);
                    return true;

                case R.id.goShare:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, icoInfo.getName() + ", " + icoInfo.getDescription() + ", " + icoInfo.getWebsiteLink() + ", Start date: " + icoInfo.getStartTime() + ", End date: " + icoInfo.getEndTime());
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Share"));
                    return true;

                default:
                    // If we got here, the user's action was not recognized.
                    // Invoke the superclass to handle it.
                    return super.onOptionsItemSelected(item);
            }
        } else {
            switch (item.getItemId()) {
                // Only the watch menu has save, so an item opened from the saved tab cannot be
                // inserted again from here.
                case R.id.goSave:
                    saveData();
                    Toast.makeText(getApplicationContext(), "ICO details saved to Favorites", Toast.LENGTH_SHORT).show();
                    return true;

                case R.id.goTrends:
                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);

                    SharedPreferences.Editor editor = getSharedPreferences(TabFragmentCurrent.MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("icoName", icoInfo.getName());
                    editor.commit();

                    startActivity(i);
                    return true;

                case R.id.goShare:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, icoInfo.getName() + ", " + icoInfo.getDescription() + ", " + icoInfo.getWebsiteLink() + ", Start date: " + icoInfo.getStartTime() + ", End date: " + icoInfo.getEndTime());
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Share"));
                    return true;

                default:
                    // If we got here, the user's action was not recognized.
                    // Invoke the superclass to handle it.
                    return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Inserts the current icoInfo into icodetails with a column for every field except
     * icowatchlistUrl. Nothing here checks for an existing row first. Whether a repeated save adds
     * a second row depends on the table's constraints; insert returns -1 instead of throwing when
     * a constraint rejects it.
     */
    public void saveData() {
        SQLiteDatabase db = DBH.getInstance(getApplicationContext()).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", icoInfo.getName());
        cv.put("image", icoInfo.getImage());
        cv.put("description", icoInfo.getDescription());
        cv.put("website_link", icoInfo.getWebsiteLink());
        cv.put("start_time", icoInfo.getStartTime());
        cv.put("end_time", icoInfo.getEndTime());
        cv.put("timezone", icoInfo.getTimeZone());

        db.insert("icodetails", null, cv);

        // Reads back every row only to log its name and image, which shows the table's contents
        // after each save.
        Cursor c = db.query("icodetails", null, null, null, null, null, null);

        if (c.moveToFirst()) {
            int indexName = c.getColumnIndex("name");
            int indexImg = c.getColumnIndex("image");
            int indexDescr = c.getColumnIndex("description");
            int indexWeb = c.getColumnIndex("website_link");
            int indexStartTime = c.getColumnIndex("start_time");
            int indexEndTime = c.getColumnIndex("end_time");
            int indexTimeZone = c.getColumnIndex("timezone");

            do {
                Log.wtf("Database", "NAME = " + c.getString(indexName) +
                        ", image = " + c.getString(indexImg));
            } while (c.moveToNext());
        } else
            Log.d("Nothing in DB", "0 rows");
        // Closed on both branches so the cursor is released even when the table is empty.
        c.close();
    }
}
