package me.vallelia.materialweather;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's geocoding service, in the host's part of a run (robolectric.properties names it):
 * every Geocoder the app makes answers the addresses a run sets, as Robolectric's own shadow does
 * for the one instance it is set on.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static List<Address> answers = new ArrayList<>();

    public static void answer(Address... addresses) {
        answers = new ArrayList<>(Arrays.asList(addresses));
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(answers.subList(0, Math.min(maxResults, answers.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return getFromLocation(0, 0, maxResults);
    }

    @Resetter
    public static void reset() {
        answers = new ArrayList<>();
    }
}
