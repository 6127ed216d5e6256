/*
 * Shows ICO entries stored in the local SQLite table icodetails as a vertical list, and opens the
 * details screen when one is tapped. onCreateView loads every row through getIcoDetailList, hands
 * the rows to an IcoAdapter and attaches a LinearLayoutManager. A tap passes the chosen entry to
 * IcoDetailsActivity through the preferences file MyPrefsFile rather than through the Intent. The
 * entry is stored there as JSON together with the source marker "saved".
 */
package com.lorsalin.icowatchlistpro.views.views;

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
import com.lorsalin.icowatchlistpro.R;
import com.lorsalin.icowatchlistpro.views.adapters.IcoAdapter;
import com.lorsalin.icowatchlistpro.views.db.DBH;
import com.lorsalin.icowatchlistpro.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlistpro.views.models.IcoInfo;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class TabFragmentSaved extends Fragment {
    /**
     * Name of the private preferences file that carries the tapped entry to the details screen.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Replaced with a new list on each getIcoDetailList call, so it holds only the latest query
     * result.
     */
    ArrayList<IcoInfo> icoList;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private RecyclerView rvView;
    private IcoAdapter icoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fargment_current, container, false);
        rvView = rootView.findViewById(R.id.rvView);
        // The database read happens here, synchronously on the main thread, before the adapter is
        // created.
        icoAdapter = new IcoAdapter(getIcoDetailList(), new OnItemClickListener() {
            @Override
            public void onItemClick(IcoInfo icoInfo) {
                Intent i = new Intent(getActivity(), IcoDetailsActivity.class);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                Gson gson = new Gson();
                String json = gson.toJson(icoInfo);
                editor.putString("icoInfo", json);
                editor.putString("type", "saved");
                // commit blocks until the write finishes, so both values are stored before
                // startActivity runs.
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
     * Builds one IcoInfo per row of icodetails, in the order the query returns them. With no rows
     * it logs and returns an empty list, not null.
     */
    public List<IcoInfo> getIcoDetailList() {
        icoList = new ArrayList<IcoInfo>();
        SQLiteDatabase db = DBH.getInstance(getActivity()).getReadableDatabase();
        Cursor c = db.rawQuery("select * from icodetails" , null);
        // moveToFirst is false for an empty result, which sends control to the logging branch.
        if (c.moveToFirst()) {
            // Column positions are looked up once, outside the row loop, because they are the same
            // for every row.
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

                IcoInfo icoInfo = new IcoInfo(icoName, icoImage, icoDescrp, icoWeb, icoStartTime, icoEndTime, icoTimeZone);
                icoList.add(icoInfo);
            } while (c.moveToNext());
        } else {
            Log.d("Nothing in DB", "0 rows");
            // If nothing in db
        }
        // Reached on both branches, so the cursor is released even when there were no rows.
        c.close();
        return icoList;
    }

}
