/*
 * Lists finished ICOs from the network, working the same way as the live tab. getIcos shows a
 * blocking dialog, fetches on an IO thread, rebuilds the adapter on the main thread for each
 * response and repeats 30 minutes after each completion. Everything is held in
 * compositeSubscription until onDestroyView. A tap commits the item as JSON with type "watch" and
 * opens IcoDetailsActivity.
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
import com.lorsalin.icowatchlist.views.adapters.IcoAdapter;
import com.lorsalin.icowatchlist.views.api.BaseApi;
import com.lorsalin.icowatchlist.views.interfaces.OnItemClickListener;
import com.lorsalin.icowatchlist.views.models.IcoInfo;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class TabFragmentPast extends Fragment {

    /**
     * Same preferences file name as the other tabs and the details screen, which all share its
     * keys.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private RecyclerView rvView;
    private IcoAdapter icoAdapter;
    /**
     * Holds only subscriptions created for the current view.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fargment_current, container, false);

        rvView = rootView.findViewById(R.id.rvView);

        // Results arrive on the main thread only after onCreateView returns, so setting the layout
        // manager afterwards is still in time.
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

        // fetch finished ICOs, repeating every 30 minutes
        BaseApi.getInstance();
        // Each emission is one complete feed response. After an error repeatWhen does not
        // resubscribe, so refreshing stops for this view.
        Subscription subscription = BaseApi.service.getIcoFinished()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(completed -> completed.delay(30, TimeUnit.MINUTES))
                .subscribe(icoWatchlist -> {
                            // Reads only the finished list from the response; the live and
                            // upcoming lists in the same response are ignored here.
                            icoAdapter = new IcoAdapter(icoWatchlist.getIcoList().getIcoFinished(), new OnItemClickListener() {
                                @Override
                                public void onItemClick(IcoInfo icoInfo) {
                                    Intent i = new Intent(getActivity(), IcoDetailsActivity.class);

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(icoInfo);

                                    editor.putString("icoInfo", json);
                                    // Finished items are tagged "watch" too, so the details screen
                                    // offers to save them.
                                    editor.putString("type", "watch");
                                    editor.commit();

                                    startActivity(i);
                                }
                            });

                            rvView.setAdapter(icoAdapter);
                            icoAdapter.notifyDataSetChanged();
                            // Dismissing again on a later refresh is harmless because the dialog
                            // is already gone.
                            progress.dismiss();

                        },
                        throwable -> {
                            // The previous adapter, if any, stays shown after a failed request.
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
        // Unsubscribing here also fires the dialog-closing subscription, which covers a view
        // destroyed before its first response.
        compositeSubscription.clear();
    }
}
