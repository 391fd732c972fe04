// Stand-in for the ad service's banner loader: shows no ad.
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

/**
 * Setters ignore arguments and return this; load does nothing.
 */
public class BannerAdLoader {
    public BannerAdLoader(Context context, FrameLayout container) {
    }

    public BannerAdLoader setAdSize(AdSize size) {
        return this;
    }

    public BannerAdLoader setAdUnitId(String id) {
        return this;
    }

    public BannerAdLoader adSize(AdSize size) {
        return this;
    }

    public BannerAdLoader adUnitId(String id) {
        return this;
    }

    public void load() {
    }
}
