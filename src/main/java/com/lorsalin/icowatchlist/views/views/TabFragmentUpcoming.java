/*
 * Shows upcoming ICOs in a RecyclerView, loaded from the upcoming endpoint of BaseApi's service
 * and loaded again 30 minutes after each successful load while the view lives. onCreateView
 * inflates the layout and calls getIcos, which shows a blocking progress dialog, runs the request
 * on the io scheduler and handles results on the main thread. Each result builds a fresh list with
 * the fixed featured entry appended, plus a new adapter whose click handler stores the chosen item
 * as JSON in shared preferences before opening IcoDetailsActivity. The request and the dialog are
 * both held in one CompositeSubscription, which onDestroyView clears.
 */
package com.lorsalin.icowatchlist.views.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lorsalin.icowatchlist.views.adapters.IcoAdapterUpcoming;
import com.lorsalin.icowatchlist.views.api.BaseApi;
import com.lorsalin.icowatchlist.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlist.views.models.IcoInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class TabFragmentUpcoming extends Fragment {

    /**
     * Name of the private shared preferences file that the click handler writes the selected item
     * and its type into.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private IcoAdapterUpcoming icoAdapter;
    private RecyclerView rvView;
    private ArrayList<IcoInfo> icoInfoList;
    IcoInfo icoFeatured;

    /**
     * Holds the request and the dialog-closing hook; clear() in onDestroyView unsubscribes both
     * but leaves this object usable, so a recreated view can add new ones.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fargment_current, container, false);
        rvView = rootView.findViewById(R.id.rvView);

        // Results come through the main thread's message queue, so none can arrive before this
        // method returns; icoFeatured below is therefore set before the first result reads it.
        getIcos();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);



        icoFeatured= new IcoInfo("Sample Token","https://featured-token.example/images/app-icon.jpg","The premiere token-based affiliate network for content creators & brands in the world.\n" +
                "One token to shop everywhere","https://featured-token.example","2018-02-14 00:00:00","2018-03-31 00:00:00","UTC+0");


        return rootView;

    }

    private void getIcos() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();
        // repeatWhen subscribes again 30 minutes after each completion, so every successful load
        // schedules another; an error ends the chain and no more reloads happen.
        Subscription subscription = BaseApi.getInstance().service.getIcoUpcoming()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(completed -> completed.delay(30, TimeUnit.MINUTES))
                .subscribe(icoWatchlist -> {

                    // A new list for each result, so the featured entry is appended exactly once,
                    // at the end, instead of piling up across reloads.
                    icoInfoList = new ArrayList<>();
                    icoInfoList.addAll(icoWatchlist.getIcoList().getIcoUpcoming());
                    icoInfoList.add(icoFeatured);

                    icoAdapter = new IcoAdapterUpcoming(icoInfoList, new OnItemClickListener() {
                        @Override
                        public void onItemClick(IcoInfo icoInfo) {

                            Intent i = new Intent(getActivity(), IcoDetailsActivity.class);
                            // commit() writes synchronously, so the item JSON and the type "watch"
                            // are stored before the details screen is started.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(icoInfo);
                            editor.putString("icoInfo", json);
                            editor.putString("type", "watch");
                            editor.commit();
                            startActivity(i);


                        }
                    });


                    // Each reload replaces the previous adapter with a new one built on the new
                    // list.
                    rvView.setAdapter(icoAdapter);
                    icoAdapter.notifyDataSetChanged();
                    progress.dismiss();
                }, throwable -> {
                    progress.dismiss();
                    Log.e("User from server error", String.valueOf(throwable));
                });

        addSubscription(subscription);
        // Closes the dialog too when the view goes before the first answer.
        addSubscription(Subscriptions.create(progress::dismiss));

    }

    protected void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    /**
     * Stops this view's 30-minute refresh; a new view starts its own in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        compositeSubscription.clear();
    }
}
