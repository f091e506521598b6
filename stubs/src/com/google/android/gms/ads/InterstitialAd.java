// Stand-in for the ads SDK's interstitial, which is not served here: a request loads at once, and
// showing a loaded ad shows a plain "Advertisement" toast and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public final class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
        }
    }
}
