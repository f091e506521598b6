/*
 * Contract the presenter uses to reach its screen: a Context for preferences and intents, and a
 * place to show the adapter.
 */
package me.vallelia.materialweather.ui.moreapps;

import android.content.Context;

import me.vallelia.materialweather.ui.moreapps.adapters.FeaturedAppAdapter;

public interface MoreAppsView {
    Context getContext();

    void setAdapter(FeaturedAppAdapter featuredAppAdapter);
}
