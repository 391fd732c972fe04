// Stand-in for the crop library's bitmap helper: picks a decode sample size.
package com.yalantis.ucrop.util;

import android.graphics.BitmapFactory;

public class BitmapLoadUtils {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int w = options.outWidth, h = options.outHeight, s = 1;
        if (w <= 0 || h <= 0 || reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        // Doubles only while both sides stay at or above the request; uCrop's own version doubles
        // until both sides fit within it.
        while (w / (s * 2) >= reqWidth && h / (s * 2) >= reqHeight) {
            s *= 2;
        }
        return s;
    }
}
