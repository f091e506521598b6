/*
 * Loads the featured apps for a MoreAppsView, first from a JSON string cached in Preferences and
 * then from the network through DarkSkyClient.getFeaturedApps. Both paths parse the JSON with Gson
 * via parseApps, drop the entry with the excluded package name and pass the rest to the single
 * FeaturedAppAdapter that the constructor hands to the view. A successful response overwrites the
 * cached string, so the next loadApps first shows the latest fetched list before the network
 * answers. The adapter reports taps to onAppClick, which opens the app's store page.
 */
package me.vallelia.materialweather.ui.moreapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.vallelia.materialweather.util.Preferences;
import me.vallelia.materialweather.data.FeaturedApp;
import me.vallelia.materialweather.data.remote.DarkSkyClient;
import me.vallelia.materialweather.ui.moreapps.adapters.FeaturedAppAdapter;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public final class MoreAppsPresenter implements FeaturedAppAdapter.FeaturedAppAdapterListener {
    private final FeaturedAppAdapter adapter;
    private final DarkSkyClient repository = DarkSkyClient.Companion.getInstance();
    private final MoreAppsView view;

    public MoreAppsPresenter(MoreAppsView view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.view = view;
        this.adapter = new FeaturedAppAdapter(this);
        // The view receives the adapter during construction, before any apps are loaded, so the
        // list starts empty.
        this.view.setAdapter(this.adapter);
    }

    public final void loadApps() {
        // Captured once for use inside the callback; when it is null the cache is neither read nor
        // written.
        final Context context = this.view.getContext();
        String cachedApps = "";
        if (context != null) {
            cachedApps = Preferences.instance.getString(context, "KEY_MORE_APPS_CACHE", cachedApps);
        }
        // An empty or missing cache skips straight to the network request.
        if (!TextUtils.isEmpty(cachedApps)) {
            Timber.d("[start] showing cached response");
            List<FeaturedApp> cached = parseApps(cachedApps);
            // this app itself is not listed
            ArrayList<FeaturedApp> otherApps = new ArrayList<>();
            for (FeaturedApp app : cached) {
                if (!TextUtils.equals(app.getPackageName(), "com.example.thematerialweather")) {
                    otherApps.add(app);
                }
            }
            this.adapter.setApps(otherApps);
        }
        // The request is made whether or not cached apps were shown; its result replaces them.
        this.repository.getFeaturedApps(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A failure is only logged, so the list keeps whatever the cache showed.
                Timber.d(throwable, throwable != null ? throwable.getMessage() : null);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String responseBody;
                Timber.d("[start] onResponse");
                if (response != null) {
                    responseBody = response.body();
                } else {
                    responseBody = null;
                }
                // A response without a body, such as an unsuccessful HTTP status for which
                // Retrofit returns a null body, throws here before the cache is touched.
                if (responseBody == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                List<FeaturedApp> apps = MoreAppsPresenter.this.parseApps(responseBody);
                ArrayList<FeaturedApp> otherApps = new ArrayList<>();
                for (FeaturedApp app : apps) {
                    if (!TextUtils.equals(app.getPackageName(), "com.example.thematerialweather")) {
                        otherApps.add(app);
                    }
                }
                MoreAppsPresenter.this.adapter.setApps(otherApps);
                if (context != null) {
                    // The raw response is cached rather than the filtered list, so the same
                    // filtering is applied again when the cache is read.
                    Preferences.instance.putString(context, "KEY_MORE_APPS_CACHE", responseBody);
                }
            }
        });
    }

    private final List<FeaturedApp> parseApps(String response) {
        List<FeaturedApp> apps = new Gson().fromJson(response, new FeaturedAppListTypeToken().getType());
        // A null result from Gson fails this check with an exception instead of returning an empty
        // list.
        Intrinsics.checkExpressionValueIsNotNull(apps, "data");
        return apps;
    }

    @Override
    public void onAppClick(FeaturedApp app) {
        Intrinsics.checkParameterIsNotNull(app, "app");
        Uri uri = Uri.parse("market://details?id=" + app.getPackageName());
        Intent appDetailIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The store screen opens as a separate document task and is kept out of the history once
        // the user leaves it.
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            Context context = this.view.getContext();
            if (context != null) {
                context.startActivity(appDetailIntent);
            }
        } catch (ActivityNotFoundException e) {
            Context context = this.view.getContext();
            if (context != null) {
                // Reached when no activity handles the market URI; this web URL has no flags, and
                // a failure here is not caught.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName())));
            }
        }
    }
}
