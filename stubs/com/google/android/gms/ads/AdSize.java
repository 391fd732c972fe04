// Stand-in for the ad service's banner size: a token with no data.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * The Google Mobile Ads BANNER is 320 by 50 dp; this one carries no size.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
