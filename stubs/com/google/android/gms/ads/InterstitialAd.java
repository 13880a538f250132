// Stand-in for Google Mobile Ads: a full-screen placeholder box, no ad server.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A request with an ad unit id loads it; show() shows it once, and it is then no longer loaded. */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        View box = new View(context);
        box.setBackgroundColor(Color.LTGRAY);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(box);
        dialog.show();
    }
}
