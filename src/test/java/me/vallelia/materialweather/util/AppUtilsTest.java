/*
 * Checks two AppUtils helpers under Robolectric. One confirms that an icon name without its own
 * drawable falls back to the clouds drawable. The other confirms that openPlayStore opens the web
 * store page when no app handles the market link.
 */
package me.vallelia.materialweather.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.vallelia.thematerialweather.R;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void anIconTheAppDoesNotKnowShowsClouds() {
        assertEquals(R.drawable.ic_cloud_sun, AppUtils.getWeatherIcon("partly-cloudy-day"));
        // "tornado" has no drawable of its own, so it gets the clouds icon.
        assertEquals(R.drawable.ic_clouds, AppUtils.getWeatherIcon("tornado"));
    }

    @Test
    public void theStorePageOpensOnTheWebWhenNoAppTakesTheMarketLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Only the web intent resolves, to a fake browser, so the market link finds no app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent that no activity resolves throws, which
        // forces openPlayStore onto its web fallback.
        shadowOf(activity.getApplication()).checkActivities(true);

        AppUtils.openPlayStore(activity, "com.example.app");
        // The started intent must carry the web store URL for the same package.
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
