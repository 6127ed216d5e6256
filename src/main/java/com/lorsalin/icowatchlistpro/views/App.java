package com.lorsalin.icowatchlistpro.views;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps its context for the adapters, which load logos and colours through it.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
