/*
 * Reads and writes single values in the SharedPreferences file named after the package plus
 * "_preferences", opened in private mode on each call. Doubles have no native type there, so they
 * are stored as their String.valueOf text; putDouble and getDouble must be used as a pair for a
 * key. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package me.vallelia.materialweather.util;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class Preferences {
    public static final Preferences instance = new Preferences();

    private Preferences() {
    }

    public final double getDouble(Context context, String key, double defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        String string = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(key, String.valueOf(defaultValue));
        if (string != null) {
            return Double.parseDouble(string);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final long getLong(Context context, String key, long defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        // Reads a native long, so a key written by putDouble, which holds a string, cannot be read
        // here.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    public final String getString(Context context, String key, String defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(defaultValue, "defValue");
        String string = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(key, defaultValue);
        // The defaultValue check means this never returns null, even if the stored lookup yields
        // null.
        return string != null ? string : defaultValue;
    }

    public final void putDouble(Context context, String key, double value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        // For example, -33.86 is stored as the string "-33.86", which getDouble parses back
        // exactly.
        editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    public final void putLong(Context context, String key, long value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public final void putString(Context context, String key, String value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
