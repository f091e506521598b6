/*
 * Retrofit interface with two GET calls returning raw text: a forecast addressed by key and
 * coordinates, and a featured-apps list fetched from an absolute URL.
 */
package me.vallelia.materialweather.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DarkSkyService {

    @GET("forecast/{key}/{latitude},{longitude}")
    Call<String> getForecast(@Path("key") String key, @Path("latitude") double latitude, @Path("longitude") double longitude, @Query("units") String units, @Query("exclude") String exclude);

    String FEATURED_APPS_URL = "https://featured-apps.example/featuredapps/featuredapps.json";

    @GET
    Call<String> getFeaturedApps(@Url String url);

}
