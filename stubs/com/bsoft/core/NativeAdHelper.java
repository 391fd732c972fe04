// Stand-in for the ad service's native ad helper: shows no ad.
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Builder ignores every setting; build's helper has an empty load.
 */
public class NativeAdHelper {
    public void load() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setAdContainer(FrameLayout container) {
            return this;
        }

        public Builder setLayout(int layout) {
            return this;
        }

        public Builder setAdUnitId(String id) {
            return this;
        }

        public NativeAdHelper build() {
            return new NativeAdHelper();
        }
    }
}
