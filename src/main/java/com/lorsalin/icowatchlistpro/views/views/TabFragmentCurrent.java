/*
 * Lists live ICOs in a tab. Each time the view is created, it shows a progress dialog the user
 * cannot dismiss and subscribes to the live endpoint on the io scheduler, handling results on the
 * main thread. Each completed request is repeated 30 minutes later. Every result replaces the
 * adapter, and a tapped item is serialized into the "MyPrefsFile" preferences before
 * IcoDetailsActivity starts. The request and the dialog's dismissal are held in a
 * CompositeSubscription that onDestroyView clears.
 */
package com.lorsalin.icowatchlistpro.views.views;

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
import com.lorsalin.icowatchlistpro.R;
import com.lorsalin.icowatchlistpro.views.adapters.IcoAdapterCurrent;
import com.lorsalin.icowatchlistpro.views.api.BaseApi;
import com.lorsalin.icowatchlistpro.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlistpro.views.models.IcoInfo;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class TabFragmentCurrent extends Fragment {

    /**
     * Rebound in each onCreateView, so callbacks always target the current view's list.
     */
    private RecyclerView rvView;
    private IcoAdapterCurrent icoAdapter;
    /**
     * Holds the current view's request and dialog-dismiss subscriptions so one clear cancels both.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Must match the preferences name IcoDetailsActivity reads.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    IcoInfo icoFeatured;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fargment_current, container, false);
        rvView = rootView.findViewById(R.id.rvView);
        // Results are delivered later on the main thread, so the layout manager set below is in
        // place before any adapter is attached.
        getIcos();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);

        return rootView;
    }

    private void getIcos() {


        // The dialog closes on the first result, on an error, or when the subscriptions are
        // cleared.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); //disables dismissal by clicking outside of the dialog
        progress.show();

        // get live ICOs, refreshed every 30 minutes
        Subscription subscription = BaseApi.getInstance()
                .service.getIcoLive().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(completed -> completed.delay(30, TimeUnit.MINUTES))
                .subscribe(icoWatchlist -> {
                    // Every refresh builds a new adapter and listener from the live list instead
                    // of updating the previous adapter.
                    icoAdapter = new IcoAdapterCurrent(icoWatchlist.getIcoList().getIcoLive(), new OnItemClickListener() {

                        @Override
                        public void onItemClick(IcoInfo icoInfo) {
                            Intent i = new Intent(getActivity(), IcoDetailsActivity.class);
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(icoInfo);
                            // The entry travels as JSON under "icoInfo", and type "watch" selects
                            // the save menu on the details screen; commit stores both before
                            // startActivity.
                            editor.putString("icoInfo", json);
                            editor.putString("type", "watch");
                            editor.commit();
                            startActivity(i);
                        }
                    });
                    rvView.setAdapter(icoAdapter);
                    icoAdapter.notifyDataSetChanged();

                    // The first result closes the dialog; later refreshes arrive after it has
                    // already closed.
                    progress.dismiss();

                }, throwable -> {
                    // An error terminates the stream, and repeatWhen only resubscribes after
                    // completion, so refreshing stops for this view; the failure is only logged.
                    progress.dismiss();
                    Log.e("User from server error", String.valueOf(throwable));
                });

        addSubscription(subscription);
        // Closes the dialog too when the view goes before the first answer.
        addSubscription(Subscriptions.create(progress::dismiss));
    }


    /**
     * Registers a subscription so that onDestroyView cancels it together with the others.
     */
    protected void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }


    /**
     * Stops this view's 30-minute refresh; a new view starts its own in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike unsubscribe, leaves the container able to accept the next view's
        // subscriptions; clearing also runs the dialog-dismiss subscription.
        compositeSubscription.clear();
    }
}
