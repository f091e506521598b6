/*
 * Starts MainActivity against the local server with the device in Stockholm and drives the
 * navigation drawer as a person would. It covers opening and closing the menu, rate and share, the
 * more-apps and about screens, the units setting, and back from each screen. Every test waits for
 * the first forecast before touching the menu. Drawer slides are moved along by idling the main
 * looper in 16 ms steps and drawing the screen at each step. Activities the app starts are read
 * from the activity's shadow, not launched.
 */
package me.vallelia.materialweather.ui;

import static me.vallelia.materialweather.Host.runUntil;
import static me.vallelia.materialweather.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import me.vallelia.materialweather.AppTest;
import me.vallelia.materialweather.Host;
import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.ui.forecast.ForecastFragment;
import me.vallelia.materialweather.ui.moreapps.MoreAppsFragment;
import me.vallelia.materialweather.ui.settings.SettingsFragment;
import me.vallelia.materialweather.util.AppUtils;
import me.vallelia.materialweather.util.Preferences;
import me.vallelia.thematerialweather.R;

public class MenuJobsTest extends AppTest {

    /**
     * Set by each test before screen, drawer, settle or tapMenuItem are used.
     */
    private MainActivity activity;

    private MainActivity startWithForecast() {
        Host.deviceAt(59.3293, 18.0686, "Stockholm");
        MainActivity main = Host.startMain();
        // A filled temperature text means the first forecast has been shown.
        runUntil(() -> !text(main, ResourceIds.temperatureTv).isEmpty());
        return main;
    }

    private Fragment screen() {
        // The fragment in main_container is the current screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private DrawerLayout drawer() {
        return activity.findViewById(ResourceIds.drawer);
    }

    /** Frames go by until the drawer's slide settles: drawing the screen is what moves it on. */
    private void settle() {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms each come to about 0.96 s of animation time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(frame));
        }
    }

    /** Opens the menu and taps an item: the menu closes again, or leaves with the screen it is on. */
    private void tapMenuItem(int id) {
        DrawerLayout drawer = drawer();
        activity.findViewById(ResourceIds.menuBtn).performClick();
        // The drawer is opened and left to settle before an item is tapped.
        settle();
        ((NavigationView) activity.findViewById(ResourceIds.navigationView)).getMenu().performIdentifierAction(id, 0);
        settle();
        // An item that replaces the screen may leave the drawer detached from the window, and then
        // isDrawerOpen is not asked.
        assertFalse(drawer.isAttachedToWindow() && drawer.isDrawerOpen(GravityCompat.START));
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // A hidden text counts as "", so there is one entry per row, in child order.
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
        }
        return texts;
    }

    @Test
    public void theMenuOpensAndClosesRatesAndShares() {
        activity = startWithForecast();
        activity.findViewById(ResourceIds.menuBtn).performClick();
        settle();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        // A second tap on the same button closes the drawer again.
        activity.findViewById(ResourceIds.menuBtn).performClick();
        settle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));

        tapMenuItem(R.id.nav_rate);
        // getNextStartedActivity removes the intent from the queue, so the share check below sees
        // only the share intent.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.thematerialweather", rate.getDataString());

        tapMenuItem(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser, and the share intent itself is the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.thematerialweather", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsListsTheOtherAppsWithTheirImagesAndOpensTheirStorePage() {
        activity = startWithForecast();
        tapMenuItem(R.id.nav_more_apps);
        assertTrue(screen() instanceof MoreAppsFragment);
        RecyclerView list = activity.findViewById(ResourceIds.moreAppsRv);
        // Waits for two rows and for the second row's image to be set, so the list request and a
        // download have both finished.
        runUntil(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(1).findViewById(R.id.imageFeaturedApp)).getDrawable() != null);
        assertEquals(List.of("Pocket Notes", "Step Counter"), rowTexts(list, R.id.appNameTv));
        // The fetched list is also stored in preferences under KEY_MORE_APPS_CACHE.
        assertTrue(Preferences.instance.getString(activity, "KEY_MORE_APPS_CACHE", "").contains("com.example.stepcounter"));

        list.getChildAt(1).performClick();
        // Tapping a row opens the store page for that app's package name.
        assertEquals("market://details?id=com.example.stepcounter", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsShowsTheCachedListAndKeepsItWhenTheRequestFails() {
        // Seeded before start with two apps. The second has this app's own package name, and the
        // images point at a local address.
        Preferences.instance.putString(Host.app(), "KEY_MORE_APPS_CACHE",
                "[{\"name\":\"Cached\",\"image\":\"http://127.0.0.1:9/x.png\",\"package_name\":\"com.example.cached\"},"
                + "{\"name\":\"Me\",\"image\":\"http://127.0.0.1:9/x.png\",\"package_name\":\"com.example.thematerialweather\"}]");
        activity = startWithForecast();
        // With the server closed the list request fails, so only the cache can fill the screen.
        server.close();
        tapMenuItem(R.id.nav_more_apps);
        RecyclerView list = activity.findViewById(ResourceIds.moreAppsRv);
        runUntil(() -> list.getChildCount() == 1);
        // One row, not two: the entry with this app's own package name is not listed.
        assertEquals(List.of("Cached"), rowTexts(list, R.id.appNameTv));
    }

    @Test
    public void aboutShowsVersionPoweredByAndPrivacyPolicyWhichOpensThePolicy() {
        activity = startWithForecast();
        tapMenuItem(R.id.nav_about);
        RecyclerView list = activity.findViewById(ResourceIds.aboutRv);
        runUntil(() -> list.getChildCount() == 3);
        assertEquals(List.of("Version", "Powered by", "Privacy policy"), rowTexts(list, ResourceIds.titleTv));
        // The privacy policy row shows no description.
        assertEquals(List.of("1.2", "Dark sky", ""), rowTexts(list, ResourceIds.descriptionTv));

        list.getChildAt(0).performClick();
        // The version row starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void imperialUnitsAreAskedForAndShownAfterTheSettingChanges() throws Exception {
        activity = startWithForecast();
        activity.findViewById(ResourceIds.settingsBtn).performClick();
        // Lets the fragment transaction to the settings screen run.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) screen();
        assertTrue(settings instanceof SettingsFragment);
        // A person taps the setting and picks Imperial.
        settings.findPreference(activity.getString(R.string.pref_weather_units_key)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list dialog for the preference is found by the tag androidx.preference gives it.
        DialogFragment picker = (DialogFragment) settings.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((AlertDialog) picker.getDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Back returns to the forecast, which asks the server again because SettingsFragment set
        // KEY_TIME to 0 when the units changed.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Two requests: the first one at start and a second one after the change.
        runUntil(() -> server.forecastRequests() == 2 && Host.shown(activity, ResourceIds.forecastContainerSv));
        JSONObject answer = new JSONObject(server.lastForecast());
        // Reads the units from the last forecast the server returned, which must be "us".
        assertEquals("us", answer.getJSONObject("flags").getString("units"));
        // The shown temperature is the returned value as formatted by AppUtils.
        assertEquals(AppUtils.formatTemperature((float) answer.getJSONObject("currently").getDouble("temperature")),
                text(activity, ResourceIds.temperatureTv));
    }

    @Test
    public void backFromEachScreenShowsTheForecastAndFromTheForecastLeaves() {
        activity = startWithForecast();
        // Settings is checked separately below because it opens from its own button, not from the
        // menu.
        int[] items = {R.id.nav_about, R.id.nav_more_apps};
        for (int item : items) {
            tapMenuItem(item);
            // Each screen is left both ways: by its own back button, then by system back.
            activity.findViewById(ResourceIds.backBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen() instanceof ForecastFragment);
            tapMenuItem(item);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen() instanceof ForecastFragment);
        }
        activity.findViewById(ResourceIds.settingsBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof ForecastFragment);

        // Back from the forecast finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
