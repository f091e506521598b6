package me.vallelia.materialweather.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.vallelia.thematerialweather.R;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void anIconTheAppDoesNotKnowShowsClouds() {
        assertEquals(R.drawable.ic_cloud_sun, AppUtils.getWeatherIcon("partly-cloudy-day"));
        assertEquals(R.drawable.ic_clouds, AppUtils.getWeatherIcon("tornado"));
    }
}
