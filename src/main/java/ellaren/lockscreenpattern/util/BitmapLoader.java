/*
 * Decodes a picture file through SampledPhotoController's sampled decode, then scales the result
 * down so its longer side is at most maxSize.
 */
package ellaren.lockscreenpattern.util;

import android.content.Context;
import android.graphics.Bitmap;

import ellaren.lockscreenpattern.controller.photo.SampledPhotoController;

/**
 * Decodes picture files at a bounded size.
 */
public class BitmapLoader {

    /**
     * The context is not kept.
     */
    public BitmapLoader(Context context) {
    }

    /**
     * The file decoded and scaled so that neither side passes maxSize, or null where it can't be
     * decoded.
     */
    public Bitmap loadBitmap(String path, int maxSize) {
        Bitmap bitmap = SampledPhotoController.decodeSampled(path, maxSize, maxSize);
        if (bitmap == null) {
            return null;
        }
        // The scale comes from the longer side. A decoded 3000 by 2000 bitmap with maxSize 1500
        // gives 0.5 and a 1500 by 1000 result, while a bitmap already within maxSize gives 1 or
        // more and is returned as decoded.
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
