/*
 * Hosts a single container that shows one fragment at a time and sets up a banner and an
 * interstitial ad. onCreate sets the layout, shows the forecast fragment, then sets up ads; the
 * show methods swap the container's fragment, and onBackPressed returns to the forecast screen
 * from settings, about or more-apps instead of leaving. showInterstitialAd relies on setupAds
 * having created the interstitial, which onCreate does.
 */
package me.vallelia.materialweather.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.ui.about.AboutFragment;
import me.vallelia.materialweather.ui.settings.SettingsFragment;
import me.vallelia.materialweather.ui.forecast.ForecastFragment;
import me.vallelia.materialweather.ui.moreapps.MoreAppsFragment;
import me.vallelia.thematerialweather.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * The {@link MainActivity} class controls the loading and navigation between the fragments on the
 * main application activity and advertisement setup and loading.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Maps view ids to views already looked up, created and filled lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Created in setupAds; the null checks in setupAds and showInterstitialAd throw if it is used
     * before then.
     */
    private InterstitialAd interstitialAd;

    private final void setupAds() {
        // The banner loads its own request, while the interstitial is created, given its ad unit
        // id from resources and loaded with a separate request so it is ready to show later.
        AdRequest adRequest = (new AdRequest.Builder()).build();
        ((AdView)this.findCachedView(ResourceIds.adView)).loadAd(adRequest);

        this.interstitialAd = new InterstitialAd(this);
        InterstitialAd ad = this.interstitialAd;
        if(ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
            throw null;
        }

        ad.setAdUnitId(this.getString(R.string.ads_interstitial_id));
        ad = this.interstitialAd;
        if(ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
            throw null;
        }

        ad.loadAd((new AdRequest.Builder()).build());
    }

    /**
     * Calls findViewById when the map holds no view for the id, stores the result, and returns the
     * stored view on later calls with the same id.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);

        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void showAboutFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds and adds a new instance; the
        // transaction is not added to the back stack, so Back does not undo it.
        transaction.replace(R.id.main_container, new AboutFragment());
        transaction.commit();
    }

    public final void showHomeFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, new ForecastFragment());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // From settings, about or more-apps, Back shows the forecast fragment; from any other
        // fragment, including the forecast itself, Back falls through to the default behaviour.
        if(!(currentFragment instanceof SettingsFragment) && !(currentFragment instanceof AboutFragment) && !(currentFragment instanceof MoreAppsFragment)) {
            super.onBackPressed();
        } else {
            this.showHomeFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // setContentView must come before setupAds, because setupAds looks up the banner view in
        // this layout.
        this.showHomeFragment();
        this.setupAds();
    }

    public final void showMoreAppsFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, new MoreAppsFragment());
        transaction.commit();
    }

    public final void showSettingsFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, new SettingsFragment());
        transaction.commit();
    }

    /**
     * The ad is shown only when ad.isLoaded() is true. A new ad is then requested in every case, so the
     * next call has a fresh one whether or not this one was shown.
     */
    public final void showInterstitialAd() {
        InterstitialAd ad = this.interstitialAd;
        if(ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
            throw null;
        }

        if(ad.isLoaded()) {
            ad.show();
        }

        ad = this.interstitialAd;
        if(ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
            throw null;
        }

        ad.loadAd((new AdRequest.Builder()).build());
    }

}
