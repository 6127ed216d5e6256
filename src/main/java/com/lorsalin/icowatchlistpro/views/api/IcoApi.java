/*
 * Declares the Retrofit endpoints, paths relative to the service's base URL, each returning an
 * RxJava Observable of the shared Ico wrapper.
 */
package com.lorsalin.icowatchlistpro.views.api;

import com.lorsalin.icowatchlistpro.views.models.Ico;

import retrofit2.http.GET;

import rx.Observable;

public interface IcoApi {
  @GET("v1/") Observable<Ico> getIco();
  @GET("v1/live") Observable<Ico> getIcoLive();
  @GET("v1/upcoming") Observable<Ico> getIcoUpcoming();
  @GET("v1/finished") Observable<Ico> getIcoFinished();

}
