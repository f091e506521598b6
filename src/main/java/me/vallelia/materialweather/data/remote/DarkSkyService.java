package me.vallelia.materialweather.data.remote;

import s.a0.d;
import s.a0.o_2;
import s.a0.p_2;

public interface DarkSkyService {

    /**
     * The path holds the key, then latitude and longitude joined by a comma.
     */
    @d("forecast/{key}/{latitude},{longitude}")
    s.d<String> getForecast(@o_2("key") String key, @o_2("latitude") double latitude, @o_2("longitude") double longitude, @p_2("units") String units, @p_2("exclude") String exclude);

    @d("https://featured-apps.example/featuredapps/featuredapps.json")
    s.d<String> getFeaturedApps();

}
