/*
 * Static helpers for the UI. They map condition keys to drawables, format temperatures, days and
 * hours, join address lines, inflate child views, and launch Intents for the privacy policy, the
 * app's store page and sharing. Every helper is stateless except for the fixed icon map.
 */
package me.vallelia.materialweather.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import me.vallelia.thematerialweather.R;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppUtils {

    /**
     * Maps each condition key to its icon drawable; the map is read-only and built once.
     */
    private static final Map<String, Integer> weatherIcons =
            MapsKt.mapOf(TuplesKt.to("clear-day", R.drawable.ic_sun),
                    TuplesKt.to("clear-night", R.drawable.ic_moon),
                    TuplesKt.to("rain", R.drawable.ic_rain),
                    TuplesKt.to("snow", R.drawable.ic_snow),
                    TuplesKt.to("sleet", R.drawable.ic_cloud_hail),
                    TuplesKt.to("fog", R.drawable.ic_fog),
                    TuplesKt.to("wind", R.drawable.ic_wind),
                    TuplesKt.to("cloudy", R.drawable.ic_clouds),
                    TuplesKt.to("partly-cloudy-day", R.drawable.ic_cloud_sun),
                    TuplesKt.to("partly-cloudy-night", R.drawable.ic_cloud_moon));

    public static final int getWeatherIcon(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        // Any key not in the map, including an empty string, falls back to the same cloud icon
        // that "cloudy" uses.
        Integer num = weatherIcons.get(key);
        if (num != null) {
            return num;
        } else {
            return R.drawable.ic_clouds;
        }
    }

    public static final Intent getPrivacyPolicyIntent(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url)));
    }

    public static final View inflate(ViewGroup viewGroup, int layoutRes) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "$this$inflate");
        // Passing false for attachToRoot means the parent supplies layout params but does not
        // attach the view; the caller, such as a RecyclerView adapter, adds it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…e(layoutRes, this, false)");
        return view;
    }

    public static final String formatTemperature(float f) {
        // Math.round on a float rounds half up to an int, so 21.5f gives "22°" and -0.5f gives
        // "0°"; %d uses the default locale.
        String format = String.format("%d%s", Math.round(f), "°");
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        return format;
    }

    public static final String formatDay(long millis) {
        // Short weekday name in the default locale and time zone, for example "Mon".
        String format = new SimpleDateFormat("EEE").format(new Date(millis));
        Intrinsics.checkExpressionValueIsNotNull(format, "simpleDateFormat.format(Date(millisec))");
        return format;
    }

    public static final String formatHour(long millis) {
        // Twelve-hour clock hour with AM/PM marker, for example "3 PM" at 15:00.
        String format = new SimpleDateFormat("h a").format(new Date(millis));
        Intrinsics.checkExpressionValueIsNotNull(format, "simpleDateFormat.format(Date(millisec))");
        return format;
    }

    public static final String getFullAddress(Address address) {
        Intrinsics.checkParameterIsNotNull(address, "$this$getFullAddress");
        StringBuilder sb = new StringBuilder();
        int maxAddressLineIndex = address.getMaxAddressLineIndex();
        // When the address has no lines, getMaxAddressLineIndex returns -1, the loop is skipped
        // and the result is an empty string.
        if (0 <= maxAddressLineIndex) {
            int i = 0;
            while (true) {
                sb.append(address.getAddressLine(i));
                // The separator goes between lines only; for lines "A", "B" and "C" at indexes 0
                // to 2, the result is "A, B, C".
                if (i != address.getMaxAddressLineIndex()) {
                    sb.append(", ");
                }
                if (i == maxAddressLineIndex) {
                    break;
                }
                i++;
            }
        }
        String fullAddress = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull(fullAddress, "sb.toString()");
        return fullAddress;
    }

    public static final void openPlayStore(Context context, String applicationId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(applicationId, "applicationId");
        Uri marketUri = Uri.parse("market://details?id=" + applicationId);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // These flags open the store in its own task and keep it out of history, so returning does
        // not leave the store screen on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // Used only when no activity handles the market: URI; this second startActivity is not
            // guarded, so its exception reaches the caller.
            Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + applicationId);
            context.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
        }
    }

    public static final void shareApp(Context context, String applicationId, String appName) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(applicationId, "applicationId");
        Intrinsics.checkParameterIsNotNull(appName, "appName");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download " + appName);
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + applicationId);
        // The chooser lets the user pick the target app each time, titled "Share app".
        context.startActivity(Intent.createChooser(intent, "Share app"));
    }
}
