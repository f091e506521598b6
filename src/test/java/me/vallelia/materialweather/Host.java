package me.vallelia.materialweather;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.vallelia.materialweather.data.local.DataStore;
import me.vallelia.materialweather.data.local.LocationRepository;
import me.vallelia.materialweather.data.remote.DarkSkyClient;
import me.vallelia.materialweather.ui.MainActivity;
import me.vallelia.materialweather.util.AppExecutors;

/**
 * The host's part in a run under Robolectric: what Android and the person do around the app. It
 * grants the location permission, gives the device a location and its address, launches the
 * activities the app starts for Dexter, and runs the main looper while the app's threads work.
 */
public final class Host {

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process: the app's singletons start again (the stand-in server's address included). */
    public static void newProcess() {
        DataStore.setInstance(null);
        LocationRepository.setInstance(null);
        DarkSkyClient.setInstance(null);
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    /** The device's last known location, and what reverse geocoding answers for it. */
    public static void deviceAt(double lat, double lng, String... addressLines) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        geocoderAnswers(address(lat, lng, addressLines));
    }

    public static Address address(double lat, double lng, String... lines) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(lat);
        address.setLongitude(lng);
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        return address;
    }

    public static void geocoderAnswers(Address... addresses) {
        DeviceGeocoder.answer(addresses);
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, launching any DexterActivity the app starts,
     * and fails after ten seconds.
     */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(DexterActivity.class.getName())) {
                shadowOf(app()).getNextStartedActivity();
                Robolectric.buildActivity(DexterActivity.class, next).setup();
                continue;
            }
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds the app's background queue until the latch it gives is counted down. */
    public static CountDownLatch holdBackground() {
        CountDownLatch hold = new CountDownLatch(1);
        AppExecutors.instance.getBackgroundExecutor().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return hold;
    }

    /** Runs the main looper until the background queue has run what it holds, and what that posted. */
    public static void drainBackground() {
        CountDownLatch done = new CountDownLatch(1);
        AppExecutors.instance.getBackgroundExecutor().execute(done::countDown);
        runUntil(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
