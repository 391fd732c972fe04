/*
 * Shows photo tiles on the nine cells of a pattern screen and reports single-cell picks. After the
 * base onAttach, it treats the base pattern view as a PatternPhotoView and synchronously loads one
 * 180x180 bitmap per cell. Each bitmap is a file p<index>.jpg in app storage when one exists, or
 * else a bundled asset. The background comes from the saved photo path, or from the default photo
 * when that load yields null. Once a pick listener is set, a pattern of exactly one cell is passed
 * to it as an index.
 */
package ellaren.lockscreenpattern.controller.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.PatternController;
import ellaren.lockscreenpattern.custom.PatternPhotoView;
import ellaren.lockscreenpattern.util.ImageUtils;

import java.io.File;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

public class PhotoPatternController extends PatternController {

    public static interface OnCellPickListener {
        void onCellPicked(int index);
    }

    private static final String TAG = PhotoPatternController.class.getSimpleName();

    private PatternPhotoView photoView;
    private OnCellPickListener pickListener;


    public PhotoPatternController(View root) {
        super(root);
    }

    public PhotoPatternController(View root, boolean defaultDraw) {
        super(root, defaultDraw);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // patternView is read only after super.onAttach() has run, and photoView must be assigned
        // before loadAllTiles() writes tile bitmaps into it; the cast requires the layout's
        // pattern view to be a PatternPhotoView.
        photoView = (PatternPhotoView) patternView;
        loadAllTiles();
    }

    @Override
    protected void loadImage() {
        Context context = rootView.getContext();
        String savedPhotoPath = ControllerSettings.getSavedPhotoPath(context);

        // loadImageSync decodes on the calling thread; a null result, such as for a missing saved
        // file, switches to DEFAULT_PHOTO.
        backgroundBitmap = ImageLoader.getInstance().loadImageSync(savedPhotoPath, ImageUtils.getDisplayOptions());
        if (backgroundBitmap == null) {
            backgroundBitmap = ImageLoader.getInstance().loadImageSync(ControllerSettings.DEFAULT_PHOTO, ImageUtils.getDisplayOptions());
        }
        backgroundView.setImageBitmap(backgroundBitmap);
    }

    public void setPickListener(OnCellPickListener pickListener) {
        // photoView is only set by onAttach(), so this must be called after attaching or it throws
        // NullPointerException.
        photoView.setInStealthMode(true);
        this.pickListener = pickListener;
    }

    private String photoPath(int index) {
        // Example: index 4 looks for p4.jpg in the app's files directory and, if it is absent,
        // uses the asset URI for pad/a4.png.
        File photo = new File(photoView.getContext().getFilesDir(), "p" + index + ".jpg");
        if (photo.exists()) {
            return Uri.fromFile(photo).toString();
        }
        return Uri.parse("assets://pad/a" + index + ".png").toString();
    }

    private void loadAllTiles() {
        for (int i = 0; i < 9; i++) {
            loadTile(i);
        }
    }

    private void loadTile(int index) {
        // Each tile is decoded for a 180x180 target and handed to the view, which drops its cached
        // drawable for that index so the next draw rebuilds it.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(photoPath(index), new ImageSize(180, 180), ImageUtils.getDisplayOptions());
        photoView.setTileBitmap(bitmap, index);
    }

    public void resetPhotos() {
        // reload() re-reads the shape setting and keeps the tile bitmaps; invalidate() then
        // redraws the whole view.
        photoView.reload();
        photoView.invalidate();
    }

    public void refreshPhotos() {
        loadAllTiles();
        photoView.invalidate();
    }

    public void selectTile(int index) {
        // Only this tile is reloaded, and only its last drawn bounds are invalidated; those bounds
        // exist only after the cell has been drawn once.
        loadTile(index);
        photoView.invalidateTile(index);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        super.onPatternDetected(pattern);
        if (pattern.size() == 1 && pickListener != null) {
            LockPatternView.Cell cell = pattern.get(0);
            // Index is cell.row * 3 + cell.column, so row 2 and column 1 give 7, which stays within
            // 0..8.
            pickListener.onCellPicked(cell.row * 3 + cell.column);
        }
    }
}
