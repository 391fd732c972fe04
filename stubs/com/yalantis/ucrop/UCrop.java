// Replacement for the crop library's entry point: starts UCropActivity and reads its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String SOURCE = "ucrop.source", OUTPUT = "ucrop.output", FORMAT = "ucrop.format",
            RATIO_X = "ucrop.ratioX", RATIO_Y = "ucrop.ratioY", ERROR = "ucrop.error";

    private final Uri source, destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(Context context, Fragment fragment) {
        Intent intent = new Intent(context, UCropActivity.class).putExtra(SOURCE, source)
                .putExtra(OUTPUT, destination).putExtra(FORMAT, options.format.name())
                .putExtra(RATIO_X, options.x).putExtra(RATIO_Y, options.y);
        // The uCrop library's screen lets the user frame the crop; the activity started here has
        // no screen and returns a result at once.
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(OUTPUT);
    }

    public static class Options {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        float x, y;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void withAspectRatio(float x, float y) {
            this.x = x;
            this.y = y;
        }

        // Flags for crop-screen controls, which this replacement does not have.
        public void d(boolean flag) {
        }

        public void e(boolean flag) {
        }
    }
}
