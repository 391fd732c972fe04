// Stand-in for the ad service's full-screen ad helper: shows no ad.
package com.bsoft.core;

import android.content.Context;

public class FullAdHelper {
    public static FullAdHelper create(Context context) {
        return new FullAdHelper();
    }

    public FullAdHelper setAutoShow(boolean autoShow) {
        return this;
    }

    public FullAdHelper setAdUnitId(String id) {
        return this;
    }

    public void load() {
    }

    public void show() {
    }
}
