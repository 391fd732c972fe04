/*
 * Loads the pattern screen background the same way SampledPhotoController does. The saved photo
 * goes through the image loader, and on a null result the default photo is decoded through
 * SampledPhotoController.decodeSampled at 60% of screen size.
 */
package ellaren.lockscreenpattern.controller.thumb;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.PatternController;
import ellaren.lockscreenpattern.controller.photo.SampledPhotoController;
import ellaren.lockscreenpattern.util.ImageUtils;

public class ThumbController extends PatternController {

    public ThumbController(View root) {
        super(root);
    }

    public ThumbController(View root, boolean defaultDraw) {
        super(root, defaultDraw);
    }

    @Override
    protected void loadImage() {
        Context context = rootView.getContext();
        String savedPhotoPath = ControllerSettings.getSavedPhotoPath(context);

        int screenSize[] = ImageUtils.getScreenSize(context);
        backgroundBitmap = ImageLoader.getInstance().loadImageSync(savedPhotoPath, ImageUtils.getDisplayOptions());
        if (backgroundBitmap == null) {
            // In this branch only the view gets the sampled bitmap; backgroundBitmap remains null.
            backgroundView.setImageBitmap(SampledPhotoController.decodeSampled(ControllerSettings.DEFAULT_PHOTO, (int) (screenSize[0] * .6f), (int) (screenSize[1] * 0.6f)));
        } else {
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    public static DisplayImageOptions defaultDisplayOptions() {
        // Same settings as SampledPhotoController.defaultDisplayOptions: no memory or disk
        // caching, and EXIF orientation applied.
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
