/*
 * Builds one Retrofit client for the ICO feed, which turns JSON answers into objects with Gson and
 * returns calls as RxJava observables. The static service field stays null until the first
 * getInstance call runs the constructor, so callers must call getInstance before reading service.
 */
package com.lorsalin.icowatchlistpro.views.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the ICO feed once. The feed's address is the system property
 * "ico.feed.url".
 */
public class BaseApi {

    public static final String BASE_URL = "https://feed.example/";

    private static BaseApi instance;
    public static IcoApi service;

    private BaseApi() {
        // The feed address is read only here, on first construction, so Start.feed has to set the
        // property before any screen asks for the service.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ico.feed.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        service = retrofit.create(IcoApi.class);
    }

    public static BaseApi getInstance() {
        if (instance == null) {
            instance = new BaseApi();
        }
        return instance;
    }
}
