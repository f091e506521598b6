/*
 * Drives the forecast screen of MainActivity against the local forecast server and checks the
 * outcomes users see. It covers the start-up screen and ads, a forecast fetched for the device
 * location, reuse of the saved answer, error and try-again paths, and late answers. The saved
 * answer lives in Preferences under KEY_RESPONSE, KEY_TIME, KEY_LAT and KEY_LNG. The app reuses it
 * only while it is under an hour old and within 500 m, and saveAnswer seeds it directly. Each wait
 * goes through runUntil, so a test proceeds only once the screen or the server reaches the polled
 * state.
 */
package me.vallelia.materialweather.ui.forecast;

import static me.vallelia.materialweather.Host.runUntil;
import static me.vallelia.materialweather.Host.shown;
import static me.vallelia.materialweather.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.vallelia.materialweather.AppTest;
import me.vallelia.materialweather.Host;
import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.ui.MainActivity;
import me.vallelia.materialweather.util.AppUtils;
import me.vallelia.materialweather.util.Preferences;
import me.vallelia.thematerialweather.R;

public class ForecastJobsTest extends AppTest {

    /**
     * A visible container alone does not count as loaded; the temperature text must also be
     * filled, so the check passes only after the forecast is bound.
     */
    private static boolean forecastShown(MainActivity activity) {
        return shown(activity, ResourceIds.forecastContainerSv) && !text(activity, ResourceIds.temperatureTv).isEmpty();
    }

    private static boolean errorShown(MainActivity activity) {
        return shown(activity, R.id.btn_try_again);
    }

    /**
     * Formats the JSON value the same way the app does, so the assertions compare shown strings
     * rather than raw numbers.
     */
    private static String temperature(JSONObject point, String key) throws Exception {
        return AppUtils.formatTemperature((float) point.getDouble(key));
    }

    /**
     * Reads the adapter's count rather than the laid-out children, so it also counts rows that are
     * off screen.
     */
    private static int itemCount(MainActivity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void startShowsTheForecastScreenTheBannerAndAReadyInterstitial() {
        MainActivity activity = Host.startMain();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ForecastFragment);
        assertEquals("Advertisement", text(activity, ResourceIds.adView));
        // The interstitial is marked loaded as soon as it is requested, so showing it right after
        // start gives the "Advertisement" toast.
        activity.showInterstitialAd();
        assertEquals("Advertisement", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDeviceLocationGetsItsAddressAndForecast() throws Exception {
        // The two address lines are joined as "Paris, France" in the address view.
        Host.deviceAt(48.8566, 2.3522, "Paris", "France");
        MainActivity activity = Host.startMain();
        runUntil(() -> forecastShown(activity) && !text(activity, ResourceIds.locationAddressTv).isEmpty());

        JSONObject answer = new JSONObject(server.lastForecast());
        // The server echoes the units query parameter into flags, so "si" proves the app asked for
        // SI units.
        assertEquals("si", answer.getJSONObject("flags").getString("units"));
        JSONObject now = answer.getJSONObject("currently");
        assertEquals("Paris, France", text(activity, ResourceIds.locationAddressTv));
        assertEquals(temperature(now, "temperature"), text(activity, ResourceIds.temperatureTv));
        assertEquals(now.getString("summary"), text(activity, ResourceIds.summaryTv));
        // The server sends an apparent temperature 2 degrees below the temperature, and the app
        // prefixes it with "Feels like".
        assertEquals("Feels like " + temperature(now, "apparentTemperature"), text(activity, ResourceIds.apparentTemperatureTv));
        ImageView icon = activity.findViewById(ResourceIds.iconImg);
        assertEquals(AppUtils.getWeatherIcon(now.getString("icon")), shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The next hours start with the hour after the current one.
        RecyclerView hours = activity.findViewById(ResourceIds.nextHoursForecastRv);
        // Creating and binding a holder by hand reads row 0's text whatever the list has laid out.
        RecyclerView.ViewHolder first = hours.getAdapter().createViewHolder(hours, 0);
        hours.getAdapter().bindViewHolder(first, 0);
        // Hourly data starts at the current whole hour, so index 1 is the next hour; the time is
        // in seconds and is multiplied by 1000 for formatHour.
        long second = answer.getJSONObject("hourly").getJSONArray("data").getJSONObject(1).getLong("time");
        assertEquals(AppUtils.formatHour(second * 1000), ((TextView) first.itemView.findViewById(R.id.time)).getText().toString());
        // The server sends 49 hourly points, and the list shows 23 of them.
        assertEquals(23, hours.getAdapter().getItemCount());
        // All 8 daily points the server sends are listed.
        assertEquals(8, itemCount(activity, ResourceIds.thisWeekForecastRv));
    }

    @Test
    public void aSecondLoadWithinTheHourAndNearbyUsesTheSavedAnswer() {
        Host.deviceAt(48.8566, 2.3522, "Paris");
        MainActivity first = Host.startMain();
        runUntil(() -> forecastShown(first));
        String shown = text(first, ResourceIds.temperatureTv);

        // This point is about 70 m from the first one (0.0004° of latitude is about 44 m, and
        // 0.0008° of longitude at 48.9° is about 58 m). It is well inside 500 m, and the time is
        // within the hour, so the saved answer is reused.
        Host.deviceAt(48.8570, 2.3530, "Paris");
        MainActivity second = Host.startMain();
        runUntil(() -> forecastShown(second));
        assertEquals(shown, text(second, ResourceIds.temperatureTv));
        assertEquals(1, server.forecastRequests());
    }

    @Test
    public void withNoDeviceLocationTheErrorShowsAndTryAgainLoads() {
        // No device location has been set, so there is nothing to fetch for and the error shows.
        MainActivity activity = Host.startMain();
        runUntil(() -> errorShown(activity));
        assertFalse(shown(activity, ResourceIds.forecastContainerSv));

        Host.deviceAt(40.4168, -3.7038, "Madrid");
        activity.findViewById(R.id.btn_try_again).performClick();
        runUntil(() -> forecastShown(activity));
        assertFalse(errorShown(activity));
    }

    /** Starts in Madrid, where the forecast request fails: the error and the toast show. */
    private static void startShowsTheFailure() {
        Host.deviceAt(40.4168, -3.7038, "Madrid");
        MainActivity activity = Host.startMain();
        runUntil(() -> errorShown(activity));
        assertEquals("network failure", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkFailureShowsTheError() {
        // With the server closed, the connection fails outright.
        server.close();
        startShowsTheFailure();
    }

    @Test
    public void aForecastRequestTheServerRefusesShowsTheError() {
        // The base URL now points at a path the server does not serve, so it answers with an error
        // status; the app must show the same failure as for no connection.
        System.setProperty("materialweather.server", server.url() + "missing/");
        startShowsTheFailure();
    }

    @Test
    public void aForecastThatArrivesAfterTheScreenIsLeftIsSavedAndShowsNothing() {
        // Background work is held on this latch, so the forecast cannot reach the screen before
        // the settings screen replaces it.
        CountDownLatch hold = Host.holdBackground();
        Host.deviceAt(40.4168, -3.7038, "Madrid");
        MainActivity activity = Host.startMain();
        runUntil(() -> server.forecastRequests() == 1);
        activity.showSettingsFragment();
        // Runs the fragment swap now, before the hold is released, so the answer arrives after the
        // forecast screen is gone.
        activity.getSupportFragmentManager().executePendingTransactions();
        hold.countDown();
        // The answer is still saved even though no forecast screen is left to show it.
        runUntil(() -> !Preferences.instance.getString(activity, "KEY_RESPONSE", "").isEmpty());
        Host.drainBackground();
        // The saved body must equal the server's body exactly.
        assertEquals(server.lastForecast(), Preferences.instance.getString(activity, "KEY_RESPONSE", ""));
    }

    @Test
    public void aSavedAnswerThatIsNotAForecastShowsTheError() {
        // A fresh saved answer at the same spot is used without a request. It holds no forecast
        // data, so the error shows and the server count stays 0.
        saveAnswer("{\"latitude\":40.4168}", 40.4168, -3.7038, System.currentTimeMillis());
        Host.deviceAt(40.4168, -3.7038, "Madrid");
        MainActivity activity = Host.startMain();
        runUntil(() -> errorShown(activity));
        assertEquals(0, server.forecastRequests());
    }

    @Test
    public void aSavedAnswerOverAnHourOldOrOver500mAwayIsFetchedAgain() {
        // The answer is 61 minutes old, past the one-hour limit. Its body is not a forecast, so a
        // shown forecast proves a new fetch.
        saveAnswer("not a forecast", 40.4168, -3.7038, System.currentTimeMillis() - 61 * 60 * 1000);
        Host.deviceAt(40.4168, -3.7038, "Madrid");
        MainActivity old = Host.startMain();
        runUntil(() -> forecastShown(old));
        assertEquals(1, server.forecastRequests());

        saveAnswer("not a forecast", 40.4168, -3.7038, System.currentTimeMillis());
        // The longitude moves by 0.0068°, which at 40.4° is about 0.0068 × 84.8 km ≈ 576 m, past
        // the 500 m limit. The wait also requires a second request.
        Host.deviceAt(40.4168, -3.6970, "Madrid");
        MainActivity away = Host.startMain();
        runUntil(() -> forecastShown(away) && server.forecastRequests() == 2);
    }

    /**
     * Writes the four keys the app reads for its saved answer: the body, the time in milliseconds,
     * and the place.
     */
    private static void saveAnswer(String json, double lat, double lng, long time) {
        Preferences.instance.putString(Host.app(), "KEY_RESPONSE", json);
        Preferences.instance.putLong(Host.app(), "KEY_TIME", time);
        Preferences.instance.putDouble(Host.app(), "KEY_LAT", lat);
        Preferences.instance.putDouble(Host.app(), "KEY_LNG", lng);
    }
}
