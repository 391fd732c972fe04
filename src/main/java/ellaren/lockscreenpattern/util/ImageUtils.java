/*
 * Static helpers with no state of their own, used by both the screens and the controllers.
 * notifyError is the only one that reads settings, and saveBitmap is the only one that leaves the
 * calling thread, coming back to the main thread when it is done.
 */
package ellaren.lockscreenpattern.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.photo.SampledPhotoController;

/**
 * Screen, image, message and file helpers shared by the screens and the controllers.
 */
public class ImageUtils {

    /**
     * {width, height} in px.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DisplayMetrics follows the current orientation, so width and height swap when the device
        // turns.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The image loader's options: no caching, so a picture saved again under the same name shows
     * anew.
     */
    public static DisplayImageOptions getDisplayOptions() {
        return SampledPhotoController.defaultDisplayOptions();
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short buzz while vibration is on.
     */
    public static void notifyError(Context context) {
        // The setting is read on every call, so a change to the vibrate switch takes effect at the
        // next wrong pattern.
        if (ControllerSettings.isVibrate(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }

    public static void uninstallPackage(Context context, String packageName) {
        // ACTION_DELETE with a package: Uri opens the system's uninstall prompt for that package,
        // which the user must confirm.
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /**
     * Deletes only plain files directly in the folder; subfolders and their contents stay.
     */
    public static void cleanDirectory(File directory) {
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Writes the JPEG off the main thread, then runs done on the main thread.
     */
    public static void saveBitmap(final Bitmap bitmap, final int quality, final String path, final Runnable done) {
        // The Handler is bound to the main looper, so done runs on the main thread whichever
        // thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stream is closed before done is posted, so done sees a complete file. On an
                // IO error the failure is only printed, and done still runs.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.post(done);
            }
        }).start();
    }
}
