/*
 * Shows one ICO chosen on a list screen and offers actions on it. The entry arrives as JSON under
 * "icoInfo" in the "MyPrefsFile" preferences, beside a "type" string: "saved" picks the menu with
 * delete, and any other value picks the menu with save. Saving inserts a row through DBH. Deleting
 * removes rows by name and returns to MainActivity. Sharing sends a text summary. The website and
 * trends actions pass a value to a web view activity through the same preferences file. The menu
 * callbacks read icoInfo and type, so onCreate must have loaded both first.
 */
package com.lorsalin.icowatchlistpro.views.views;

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

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.lorsalin.icowatchlistpro.R;
import com.lorsalin.icowatchlistpro.views.db.DBH;
import com.lorsalin.icowatchlistpro.views.models.IcoInfo;

public class IcoDetailsActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate and filled from icoInfo.
     */
    TextView tvIcoName, tvIcoDescription, tvWebsite, tvStartDate, tvEndDate, tvTimeZone;
    private IcoInfo icoInfo;
    /**
     * Holds the "type" value from preferences; the list fragments write "watch".
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ico_details);
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        tvIcoName = findViewById(R.id.tvIcoName);
        tvIcoDescription = findViewById(R.id.tvIcoDescription);
        tvWebsite = findViewById(R.id.tvWebsite);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvTimeZone = findViewById(R.id.tvTimeZone);
        //Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = findViewById(R.id.rvToolbar);
        setSupportActionBar(toolbar);
        // Together with the navigation listener below, the toolbar's up arrow finishes this
        // activity, returning to whichever screen started it, rather than navigating to a declared
        // parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //getting saved data
        SharedPreferences mPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("icoInfo", "");
        this.type = mPrefs.getString("type", "");
        // icoInfo must have been written to the preferences before this activity starts; the list
        // fragments write it, together with type, just before startActivity.
        this.icoInfo = gson.fromJson(json, IcoInfo.class);
        tvIcoName.setText(icoInfo.getName());
        tvIcoDescription.setText(icoInfo.getDescription());
        // This link text is replaced by the underlined label below; the link itself stays in
        // icoInfo for the click handler.
        tvWebsite.setText(icoInfo.getWebsiteLink());
        tvStartDate.setText(icoInfo.getStartTime());
        tvEndDate.setText(icoInfo.getEndTime());
        tvTimeZone.setText(icoInfo.getTimeZone());

        String htmlString = "<u>Visit Website</u>";

        // Html.fromHtml turns the <u> tag into an underline span, so the view reads as a link.
        tvWebsite.setText(Html.fromHtml(htmlString));

        tvWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL goes through the "url" preferences key rather than an Intent extra;
                // commit writes it synchronously, so it is stored before the web view activity
                // starts.
                Intent i = new Intent(getApplicationContext(), WebViewSiteActivity.class);
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                editor.putString("url", icoInfo.getWebsiteLink());
                editor.commit();
                startActivity(i);
            }
        });


    }

    /**
     * getString's non-null default keeps type non-null, so equals can be called directly. Saved
     * entries get ico_saved and all others get ico_menu; returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (type.equals("saved")) {
            getMenuInflater().inflate(R.menu.ico_saved, menu);

        } else {
            getMenuInflater().inflate(R.menu.ico_menu, menu);
        }
        return true;
    }

    /**
     * Dispatches the toolbar action first by type and then by item id; ids a branch does not
     * handle go to the superclass. The returned flag says whether the click was consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean Action;
        if (type.equals("saved")) {
            // Saved entries: delete, share and trends.
            switch (item.getItemId()) {

                case R.id.goDelete:

                    Toast.makeText(getApplicationContext(), "ICO details deleted", Toast.LENGTH_SHORT).show();
                    SQLiteDatabase db = DBH.getInstance(getApplicationContext()).getReadableDatabase();

                    // Deletes by name, so every saved row with that name is removed, including
                    // extra rows from saving the same ICO more than once.
                    db.delete(DBH.IcoDetails.TABLE_NAME, DBH.IcoDetails.DC.NAME + "=?",
                            new String[]{String.valueOf(icoInfo.getName())});

                    // Starts MainActivity and finishes this screen, so back does not return to the
                    // deleted entry.
                    Intent intentN = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intentN);
                    finish();

                    Action = true;
                    break;
                case R.id.goShare:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The shared text joins name, description, website link, start and end with
                    // commas; the time zone is not included.
                    intent.putExtra(Intent.EXTRA_TEXT, icoInfo.getName() + ", " + icoInfo.getDescription() +", " +icoInfo.getWebsiteLink() +", Start date: "+icoInfo.getStartTime() +", End date: "+icoInfo.getEndTime());
                    intent.setType("text/plain");
                    // createChooser asks the user to pick the receiving app each time.
                    startActivity(Intent.createChooser(intent, "Share"));
                    Action = true;
                    break;
                case R.id.goTrends:
                    // The ICO name is handed to WebViewActivity through the "icoName" preferences
                    // key, committed synchronously before the activity starts.
                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                    SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                    editor.putString("icoName", icoInfo.getName());
                    editor.commit();
                    startActivity(i);
                    Action = true;
                    break;
                default:
                    Action = super.onOptionsItemSelected(item);
            }
        } else {
            // Entries from the list tabs: save, share and trends, with the same share and trends
            // handling as above.
            switch (item.getItemId()) {
                case R.id.goSave:

                    // Each tap inserts a new row; nothing checks for an existing row with the same
                    // name.
                    saveData();
                    Toast.makeText(getApplicationContext(), "ICO details saved to Favorites", Toast.LENGTH_SHORT).show();
                    Action = true;
                    break;
                case R.id.goShare:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, icoInfo.getName() + ", " + icoInfo.getDescription() +", " +icoInfo.getWebsiteLink() +", Start date: "+icoInfo.getStartTime() +", End date: "+icoInfo.getEndTime());
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Share"));
                    Action = true;
                    break;
                case R.id.goTrends:
                    Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                    SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                    editor.putString("icoName", icoInfo.getName());
                    editor.commit();
                    startActivity(i);
                    Action = true;
                    break;
                default:
                    Action = super.onOptionsItemSelected(item);
            }
        }
        // True for handled items, otherwise whatever the superclass returned.
        return Action;
    }

    /**
     * Writes icoInfo as a new row whose _id is assigned by autoincrement. Column keys come from
     * DC, so they match the schema DBH builds. It then reads every stored row back and logs it.
     */
    public void saveData() {

        // Gets the data repository in write mode
        SQLiteDatabase db = DBH.getInstance(getApplicationContext()).getWritableDatabase();
        // Create a new map of values, where column names are the keys


        ContentValues cv = new ContentValues();
        cv.put(DBH.IcoDetails.DC.NAME, icoInfo.getName());
        cv.put(DBH.IcoDetails.DC.IMAGE, icoInfo.getImage());
        cv.put(DBH.IcoDetails.DC.DESCRIPTION, icoInfo.getDescription());
        cv.put(DBH.IcoDetails.DC.WEBSITE_LINK, icoInfo.getWebsiteLink());
        cv.put(DBH.IcoDetails.DC.START_TIME, icoInfo.getStartTime());
        cv.put(DBH.IcoDetails.DC.END_TIME, icoInfo.getEndTime());
        cv.put(DBH.IcoDetails.DC.TIME_ZONE, icoInfo.getTimeZone());

        // Insert the new row
        db.insert(
                DBH.IcoDetails.TABLE_NAME,
                null,
                cv);
        // Queries all columns of all rows, only for logging; the cursor is closed after both
        // branches.
        Cursor c = db.query(DBH.IcoDetails.TABLE_NAME, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            int id_name = c.getColumnIndex(DBH.IcoDetails.DC.NAME);
            int id_pass = c.getColumnIndex(DBH.IcoDetails.DC.IMAGE);
            int id_url = c.getColumnIndex(DBH.IcoDetails.DC.DESCRIPTION);
            int id_active_v = c.getColumnIndex(DBH.IcoDetails.DC.WEBSITE_LINK);
            int id_ar_v = c.getColumnIndex(DBH.IcoDetails.DC.START_TIME);
            int id_az_v = c.getColumnIndex(DBH.IcoDetails.DC.END_TIME);
            int id_ro_v = c.getColumnIndex(DBH.IcoDetails.DC.TIME_ZONE);


            // Logs each row's name and image, one line per row, until the cursor runs out.
            do {
                Log.wtf("Database", "NAME = " + c.getString(id_name) +
                        ", image = " + c.getString(id_pass));
            } while (c.moveToNext());
        } else
            Log.d("Nothing in DB", "0 rows");
        c.close();
    }


}
