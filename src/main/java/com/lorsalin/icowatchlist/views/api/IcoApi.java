package com.lorsalin.icowatchlist.views.api;

import com.lorsalin.icowatchlist.views.models.Ico;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Paths are relative to the Retrofit base URL. Each subscription issues its own request.
 */
public interface IcoApi {

    //Це перший спосіб метод підписки
    @GET("v1/")
    Observable<Ico> getIco() ;

    //Це другий спосіб метод підписки live
    @GET("v1/live")
    Observable<Ico> getIcoLive() ;

    //Це третій спосіб метод підписки finished
    @GET("v1/finished")
    Observable<Ico> getIcoFinished() ;

    //Це четвертий спосіб метод підписки upcoming
    @GET("v1/upcoming")
    Observable<Ico> getIcoUpcoming() ;

}
