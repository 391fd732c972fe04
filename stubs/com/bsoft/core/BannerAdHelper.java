// Stand-in for the ad service's banner helper: shows no ad.
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdHelper extends BannerAdLoader {
    public BannerAdHelper(Context context, FrameLayout container) {
        super(context, container);
    }
}
