/*
 * Lists ICOs saved to the local icodetails table. onCreateView reads all rows synchronously
 * through getIcoDetailList and builds the adapter at once. The list therefore shows the table as
 * it was when the view was created and changes only when the view is recreated. Tapping a row
 * commits the item as JSON with type "saved", so IcoDetailsActivity shows its delete menu.
 */
package com.lorsalin.icowatchlist.views.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lorsalin.icowatchlist.R;
import com.lorsalin.icowatchlist.views.adapters.IcoAdapter;
import com.lorsalin.icowatchlist.views.db.DBH;
import com.lorsalin.icowatchlist.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlist.views.models.IcoInfo;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class TabFragmentSaved extends Fragment {

    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private RecyclerView rvView;
    private IcoAdapter icoAdapter;
    /**
     * Replaced by a new list on each getIcoDetailList call, so it always holds the most recent
     * read.
     */
    ArrayList<IcoInfo> icoList;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fargment_current, container, false);

        rvView = rootView.findViewById(R.id.rvView);

        // The database read runs on the main thread while the view is being created.
        icoAdapter = new IcoAdapter(getIcoDetailList(), new OnItemClickListener() {
            @Override
            public void onItemClick(IcoInfo icoInfo) {
                Intent i = new Intent(getActivity(), IcoDetailsActivity.class);

                SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                Gson gson = new Gson();
                String json = gson.toJson(icoInfo);

                editor.putString("icoInfo", json);
                // "saved" switches IcoDetailsActivity to the menu with delete.
                editor.putString("type", "saved");
                editor.commit();

                startActivity(i);
            }
        });

        rvView.setAdapter(icoAdapter);
        icoAdapter.notifyDataSetChanged();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);

        return rootView;
    }

    /**
     * Builds one IcoInfo per row of icodetails, in the order the query returns them. An empty
     * table gives an empty list and a log line, not null.
     */
    public List<IcoInfo> getIcoDetailList() {
        icoList = new ArrayList<IcoInfo>();

        SQLiteDatabase db = DBH.getInstance(getActivity()).getReadableDatabase();
        Cursor c = db.rawQuery("select * from icodetails", null);

        // Column indexes are looked up once, since they are the same for every row.
        if (c.moveToFirst()) {
            int indexName = c.getColumnIndex("name");
            int indexImg = c.getColumnIndex("image");
            int indexDescr = c.getColumnIndex("description");
            int indexWeb = c.getColumnIndex("website_link");
            int indexStartTime = c.getColumnIndex("start_time");
            int indexEndTime = c.getColumnIndex("end_time");
            int indexTimeZone = c.getColumnIndex("timezone");

            do {
                String icoName = c.getString(indexName);
                String icoImage = c.getString(indexImg);
                String icoDescrp = c.getString(indexDescr);
                String icoWeb = c.getString(indexWeb);
                String icoStartTime = c.getString(indexStartTime);
                String icoEndTime = c.getString(indexEndTime);
                String icoTimeZone = c.getString(indexTimeZone);

                // No URL column is read, so icowatchlistUrl stays null on these objects.
                IcoInfo icoInfo = new IcoInfo(icoName, icoImage, icoDescrp, icoWeb, icoStartTime, icoEndTime, icoTimeZone);

                icoList.add(icoInfo);
            } while (c.moveToNext());
        } else
            Log.d("Nothing in DB", "0 rows");
        // Closed after both branches, before the list is returned.
        c.close();

        return icoList;
    }
}
