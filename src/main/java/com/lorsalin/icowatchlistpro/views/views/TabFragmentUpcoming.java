/*
 * Shows upcoming ICOs fetched from the remote API and keeps them fresh while the view exists.
 * onCreateView calls getIcos, which shows a blocking progress dialog and runs the request on an IO
 * thread. Each result is delivered on the main thread, where a new IcoAdapterUpcoming replaces the
 * list, and the request runs again 30 minutes after each completion. The request and the dialog
 * share one CompositeSubscription, which onDestroyView clears. A tap stores the entry as JSON with
 * the marker "watch" in MyPrefsFile before opening IcoDetailsActivity.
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
import com.lorsalin.icowatchlistpro.views.adapters.IcoAdapterUpcoming;
import com.lorsalin.icowatchlistpro.views.api.BaseApi;
import com.lorsalin.icowatchlistpro.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlistpro.views.models.IcoInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class TabFragmentUpcoming extends Fragment {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    IcoInfo icoFeatured;
    /**
     * Holds everything getIcos starts, so a single clear stops the refresh and closes the dialog
     * together.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private RecyclerView rvView;
    private IcoAdapterUpcoming icoAdapter;
    /**
     * Rebuilt on every emission, so entries from an earlier refresh are not carried over.
     */
    private ArrayList<IcoInfo> icoInfoList;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fargment_current, container, false);

        rvView = rootView.findViewById(R.id.rvView);
        // This only subscribes; results arrive later through the main-thread scheduler.
        getIcos();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);
        return rootView;
    }

    private void getIcos() {
        // Because it cannot be cancelled, it stays until a result, an error or the view's teardown
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        // Fetch the data and handle the response, handle potential errors
        Subscription subscription = BaseApi.getInstance().service.getIcoUpcoming()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(completed -> completed.delay(30, TimeUnit.MINUTES))
                .subscribe(
                        icoWatchlist -> {
                            // Runs once per successful fetch: first on subscribe, then again each
                            // time repeatWhen resubscribes 30 minutes after the previous request
                            // completed.
                            icoInfoList = new ArrayList<IcoInfo>();
                            icoInfoList.addAll(icoWatchlist.getIcoList().getIcoUpcoming());






                            // A new adapter is built and swapped in on each refresh instead of
                            // updating the existing one.
                            icoAdapter = new IcoAdapterUpcoming(icoInfoList, new OnItemClickListener() {
                                @Override public void onItemClick(IcoInfo icoInfo) {
                                    Intent i = new Intent(getActivity(), IcoDetailsActivity.class);
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(icoInfo);
                                    editor.putString("icoInfo", json);
                                    editor.putString("type", "watch");
                                    // commit blocks until the write finishes, so both values are
                                    // stored before the details screen starts; "watch" tells this
                                    // source apart from the saved tab's "saved".
                                    editor.commit();
                                    startActivity(i);
                                }
                            });

                            rvView.setAdapter(icoAdapter);
                            icoAdapter.notifyDataSetChanged();

                            progress.dismiss();

                        },
                        throwable -> {
                            // An error ends the whole chain, because repeatWhen reacts only to
                            // completion, so this view gets no further 30-minute refresh after a
                            // failure.
                            progress.dismiss();
                            Log.e("User from server error", String.valueOf(throwable));

                        }
                );

        addSubscription(subscription);
        // Closes the dialog too when the view goes before the first answer.
        addSubscription(Subscriptions.create(progress::dismiss));
    }



    /**
     * Every subscription added here is unsubscribed by the clear in onDestroyView.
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
        // clear leaves the composite usable, unlike unsubscribe, so subscriptions that a recreated
        // view of this fragment adds are tracked instead of being unsubscribed at once.
        compositeSubscription.clear();
    }
}
