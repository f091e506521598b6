package me.vallelia.materialweather.ui.moreapps;

import java.util.List;

import me.vallelia.materialweather.data.FeaturedApp;

/**
 * The concrete type argument stays readable at runtime despite erasure, so parsing yields
 * FeaturedApp elements.
 */
public final class FeaturedAppListTypeToken extends j.b.d.x.a<List<? extends FeaturedApp>> {
    FeaturedAppListTypeToken() {
    }
}
