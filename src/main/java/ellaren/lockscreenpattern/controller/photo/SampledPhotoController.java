/*
 * Sets the pattern screen background from the saved photo path through the image loader. When that
 * load yields null, it decodes the default photo with subsampling, sized to 60% of the screen.
 * decodeSampled is a static two-pass decoder that ThumbController also uses. defaultDisplayOptions
 * builds loader options with both caches off and EXIF orientation applied.
 */
package ellaren.lockscreenpattern.controller.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.PatternController;
import ellaren.lockscreenpattern.util.ImageUtils;

public class SampledPhotoController extends PatternController {

    public SampledPhotoController(View root) {
        super(root);
    }

    public SampledPhotoController(View root, boolean defaultDraw) {
        super(root, defaultDraw);
    }

    public static Bitmap decodeSampled(String pathName,
                                       int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes at the computed inSampleSize; decodeFile returns null when the
        // file cannot be decoded.
        return BitmapFactory.decodeFile(pathName, options);
    }

    @Override
    protected void loadImage() {
        Context context = rootView.getContext();
        String savedPhotoPath = ControllerSettings.getSavedPhotoPath(context);

        int screenSize[] = ImageUtils.getScreenSize(context);
        backgroundBitmap = ImageLoader.getInstance().loadImageSync(savedPhotoPath, ImageUtils.getDisplayOptions());
        if (backgroundBitmap == null) {
            // The target is 60% of each screen side, truncated: a 1080x1920 screen gives 648x1152.
            // In this branch only the view receives the bitmap, and backgroundBitmap stays null.
            backgroundView.setImageBitmap(SampledPhotoController.decodeSampled(ControllerSettings.DEFAULT_PHOTO, (int) (screenSize[0] * .6f), (int) (screenSize[1] * 0.6f)));
        } else {
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * With both caches off, every load using these options decodes again; considerExifParams
     * rotates images by their EXIF orientation.
     */
    public static DisplayImageOptions defaultDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
