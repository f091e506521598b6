/*
 * Captures the generic type List of FeaturedApp so Gson can turn a JSON array into FeaturedApp
 * objects.
 */
package me.vallelia.materialweather.ui.moreapps;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.vallelia.materialweather.data.FeaturedApp;

public final class FeaturedAppListTypeToken extends TypeToken<List<? extends FeaturedApp>> {
    FeaturedAppListTypeToken() {
    }
}
