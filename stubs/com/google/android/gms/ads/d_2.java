// Stand-in for the ad service's banner size: a token with no data.
package com.google.android.gms.ads;

public final class d_2 {
    public static final d_2 c = new d_2();

    private d_2() {
    }
}
