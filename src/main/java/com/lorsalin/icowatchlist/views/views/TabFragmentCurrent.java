/*
 * Lists live ICOs from the network in a RecyclerView. onCreateView calls getIcos, which shows a
 * blocking progress dialog, fetches on an IO thread and builds a new adapter on the main thread
 * for each response. The request repeats 30 minutes after each completion. Its subscription, and
 * one that closes the dialog, both live in compositeSubscription until onDestroyView clears them.
 * Tapping a row commits the item's JSON with type "watch" to the shared preferences and opens
 * IcoDetailsActivity.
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
import com.lorsalin.icowatchlist.views.adapters.IcoAdapterCurrent;
import com.lorsalin.icowatchlist.views.api.BaseApi;
import com.lorsalin.icowatchlist.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlist.views.models.IcoInfo;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class TabFragmentCurrent extends Fragment {

    /**
     * The same file name IcoDetailsActivity reads, so the keys written here reach it.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private RecyclerView rvView;
    private IcoAdapterCurrent icoAdapter;
    /**
     * Owns the fetch subscription and the dialog-closing subscription for the current view only.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    IcoInfo icoFeatured;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fargment_current, container, false);

        rvView = rootView.findViewById(R.id.rvView);

        // The response is delivered on the main thread after this method returns, so the layout
        // manager set below is in place before any adapter arrives.
        getIcos();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);

        return rootView;
    }

    private void getIcos() {
        // setup loading animation
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);
        progress.show();

        // fetch live ICOs, repeating every 30 minutes
        BaseApi.getInstance();
        // repeatWhen resubscribes 30 minutes after each successful completion, and each response
        // replaces the adapter. An error ends the chain instead, so no further refresh happens
        // until the view is recreated.
        Subscription subscription = BaseApi.service.getIcoLive()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(completed -> completed.delay(30, TimeUnit.MINUTES))
                .subscribe(icoWatchlist -> {
                            // A new adapter per response, so the list is replaced rather than
                            // merged. A null live list from the feed is passed through as is.
                            icoAdapter = new IcoAdapterCurrent(icoWatchlist.getIcoList().getIcoLive(), new OnItemClickListener() {
                                @Override
                                public void onItemClick(IcoInfo icoInfo) {
                                    Intent i = new Intent(getActivity(), IcoDetailsActivity.class);

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(icoInfo);

                                    editor.putString("icoInfo", json);
                                    // "watch" makes IcoDetailsActivity show the save menu instead
                                    // of delete.
                                    editor.putString("type", "watch");
                                    editor.commit();

                                    startActivity(i);
                                }
                            });

                            rvView.setAdapter(icoAdapter);
                            icoAdapter.notifyDataSetChanged();
                            // On later refreshes the dialog is already closed, and dismiss has no
                            // visible effect.
                            progress.dismiss();

                        },
                        throwable -> {
                            // Errors only close the dialog and log; the list keeps whatever
                            // adapter it had.
                            progress.dismiss();
                            Log.e("User from server error", String.valueOf(throwable));
                        });
        addSubscription(subscription);
        // Closes the dialog too when the view goes before the first answer.
        addSubscription(Subscriptions.create(progress::dismiss));
    }

    protected void addSubscription(Subscription subscription){
        compositeSubscription.add(subscription);
    }

    /**
     * Stops this view's 30-minute refresh; a new view starts its own in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes everything but leaves the composite usable, so the subscriptions
        // added when the next view is created still run.
        compositeSubscription.clear();
    }
}
