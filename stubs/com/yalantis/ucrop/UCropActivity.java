// Replacement for the crop library's screen: crops the centre to the asked ratio, no UI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.SOURCE), dst = in.getParcelableExtra(UCrop.OUTPUT);
        try {
            if (src == null || dst == null) {
                throw new IOException("No source or destination");
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decode(src, o);
            int s = 1;
            while (Math.max(o.outWidth, o.outHeight) / s > MAX_SIDE) {
                s *= 2;
            }
            o.inJustDecodeBounds = false;
            o.inSampleSize = s;
            Bitmap b = decode(src, o);
            if (b == null) {
                throw new IOException("Cannot decode " + src);
            }
            int w = b.getWidth(), h = b.getHeight(), cw = w, ch = h;
            float rx = in.getFloatExtra(UCrop.RATIO_X, 0), ry = in.getFloatExtra(UCrop.RATIO_Y, 0);
            if (rx > 0 && ry > 0) {
                float r = rx / ry;
                if (w > h * r) {
                    cw = Math.max(1, Math.round(h * r));
                } else {
                    ch = Math.max(1, Math.round(w / r));
                }
            }
            // Unlike uCrop, where the user places the crop, the region is always centred: a 1000
            // by 800 bitmap with ratio 1 gives 800 by 800 starting at x 100, y 0.
            Bitmap c = Bitmap.createBitmap(b, (w - cw) / 2, (h - ch) / 2, cw, ch);
            String f = in.getStringExtra(UCrop.FORMAT);
            OutputStream out = "file".equals(dst.getScheme())
                    ? new FileOutputStream(dst.getPath()) : getContentResolver().openOutputStream(dst);
            if (out == null) {
                throw new IOException("Cannot write " + dst);
            }
            try {
                if (!c.compress(f == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(f), 90, out)) {
                    throw new IOException("Cannot encode");
                }
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, dst));
        } catch (Exception | OutOfMemoryError e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options o) throws IOException {
        InputStream is = getContentResolver().openInputStream(uri);
        if (is == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            return BitmapFactory.decodeStream(is, null, o);
        } finally {
            is.close();
        }
    }
}
