/*
 * Pattern view whose cell look follows the saved passcode type. The photo and custom styles draw a
 * scaled asset icon on each unpressed cell. The custom style also draws a selected icon on hit
 * cells and marks them pressed, so their normal icon is skipped until clearPattern. Other styles
 * draw normal cells through the base view and draw hit cells as a white outline of a shape parsed
 * from a vector path. The constructors read tactile feedback, stealth mode, style and icon size
 * from ControllerSettings once, and reloadIcons re-reads only the icon style.
 */
package ellaren.lockscreenpattern.custom;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.InputStream;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.custom.vectorpath.VectorPathParser;

import locker.android.lockpattern.widget.LockPatternView;

public class ClassicPatternView extends LockPatternView {

    public static final int STYLE_PHOTO = 0;
    public static final int STYLE_TEXT = 1;
    public static final int STYLE_CUSTOM = 2;
    /**
     * Set from the passcode type setting; any value other than STYLE_CUSTOM or STYLE_PHOTO falls
     * through to the base cell drawing in drawCell.
     */
    private int styleMode;
    private int styleIndex = -1;
    private VectorPathParser.ParsedPath styleSpec = null;
    /**
     * One flag per cell. It is set when the selected bitmap is drawn, so the normal bitmap is
     * skipped for that cell. clearPattern() clears it.
     */
    private boolean[] cellPressed = new boolean[9];
    /**
     * Side length in pixels used by scaleIcon; setCellSize only affects icons scaled afterwards,
     * such as by reloadIcons.
     */
    private int cellSize;
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    /**
     * Half-width of the selected shape in multiples of iconSize, so the shape fills a square 6.8
     * icon sizes wide.
     */
    private static final float SCALE = 3.4f;

    /**
     * Instantiates a new pattern view.
     *
     * @param context      Context
     */
    public ClassicPatternView(Context context) {
        super(context);
        loadStyle();
    }

    /**
     * Instantiates a new pattern view.
     *
     * @param context      Context
     * @param attrs        the attrs
     */
    public ClassicPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStyle();
    }


    private void loadStyle() {
        setTactileFeedbackEnabled(ControllerSettings.isTactileFeedback(getContext()));
        setInStealthMode(ControllerSettings.isStealthMode(getContext()));

        styleMode = ControllerSettings.getPasscodeType(getContext());
        // From the constructors the field is still 0 here, so the icon_size_large dimension is
        // used, truncated to whole pixels.
        if (cellSize == 0) {
            cellSize = (int) getResources().getDimension(R.dimen.icon_size_large);
        }

        if (styleMode == STYLE_TEXT) {
            // Any exception, including a shape index out of range, is printed and leaves styleSpec
            // null, so selected cells then draw nothing.
            try {
                styleIndex = ControllerSettings.getShape(getContext());
                styleSpec = VectorPathParser.parse(getResources(), VectorPathParser.shapeDrawables[styleIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (styleMode == STYLE_CUSTOM) {
            // The icon style must be valid for both NORMAL_ASSETS and SELECTED_ASSETS. It is not
            // caught here.
            normalBitmap = scaleIcon(loadAssetBitmap(getContext(), ControllerSettings.NORMAL_ASSETS[ControllerSettings.getIconStyle(getContext())]));
            selectedBitmap = scaleIcon(loadAssetBitmap(getContext(), ControllerSettings.SELECTED_ASSETS[ControllerSettings.getIconStyle(getContext())]));
        } else if (styleMode == STYLE_PHOTO) {
            // A failed asset load returns null, scaleIcon turns that into null as well, and
            // drawCell skips null bitmaps.
            normalBitmap = scaleIcon(loadAssetBitmap(getContext(), "test/nuoc.png"));
            selectedBitmap = scaleIcon(loadAssetBitmap(getContext(), "test/nuoc"));
        }
    }

    public void reloadIcons() {
        // These are the same lookups as the custom branch of loadStyle, at the current cellSize;
        // styleMode is unchanged, so the new icons appear only while the style is custom or photo.
        normalBitmap = scaleIcon(loadAssetBitmap(getContext(), ControllerSettings.NORMAL_ASSETS[ControllerSettings.getIconStyle(getContext())]));
        selectedBitmap = scaleIcon(loadAssetBitmap(getContext(), ControllerSettings.SELECTED_ASSETS[ControllerSettings.getIconStyle(getContext())]));
        invalidate();
    }

    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
    }

    @Override
    protected void drawCell(Canvas canvas, float cenX, float cenY, float size, boolean patternInProgress, float diameterFactor, int index) {

        // For the two bitmap styles, nothing else is drawn for the cell, so a pressed cell shows
        // only what drawSelectedCell drew.
        if (styleMode == STYLE_CUSTOM || styleMode == STYLE_PHOTO) {
            // index indexes cellPressed, so it must be 0..8.
            if (normalBitmap != null && !cellPressed[index]) {
                // The bitmap is centred on the cell: a 120-pixel icon at centre (300, 500) is
                // drawn from (240, 440).
                canvas.drawBitmap(normalBitmap, cenX - normalBitmap.getWidth() / 2, cenY - normalBitmap.getHeight() / 2, null);
            }
        } else {
            super.drawCell(canvas, cenX, cenY, size, patternInProgress, diameterFactor, index);
        }
    }

    @Override
    protected void drawSelectedCell(Canvas canvas, float cenX, float cenY, int index) {
        if (styleMode == STYLE_CUSTOM) {
            if (selectedBitmap != null) {
                // The flag is set only when a selected bitmap exists, so without one the cell
                // keeps its normal icon.
                cellPressed[index] = true;
                canvas.drawBitmap(selectedBitmap, cenX - selectedBitmap.getWidth() / 2, cenY - selectedBitmap.getHeight() / 2, null);
            }
        } else if (styleSpec != null) {
            // Dividing by density gives the dimension in dp units: 72 pixels at density 3 gives
            // 24, so the bounds reach 3.4 * 24 = 81.6 pixels, truncated, on each side of the
            // centre.
            float iconSize = getResources().getDimension(R.dimen.icon_size_small) / getResources().getDisplayMetrics().density;
            Rect bounds = new Rect((int) (cenX - SCALE * iconSize), (int) (cenY - SCALE * iconSize),
                    (int) (cenX + SCALE * iconSize), (int) (cenY + SCALE * iconSize));
            // A new transparent bitmap is made on every call, so the shape's fill is transparent
            // and only the white outline, iconSize / 5 wide, shows.
            Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
            Drawable tileDrawable = new PatternPhotoView.OutlinedCircleDrawable(bitmap, 0xFFFFFFFF, iconSize / 5,
                    new Path(styleSpec.path), styleSpec.viewportWidth, styleSpec.viewportHeight);
            tileDrawable.setBounds(bounds);
            tileDrawable.draw(canvas);
        }
    }

    private Bitmap scaleIcon(Bitmap iconBitmap) {
        try {
            // The icon is scaled with filtering to a cellSize square, ignoring aspect ratio; any
            // failure, including a null input or a zero size, returns null.
            return Bitmap.createScaledBitmap(iconBitmap, cellSize, cellSize, true);
        } catch (Exception e) {

        }
        return null;
    }

    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap bitmap = null;
        try {
            AssetManager assets = context.getAssets();
            // Every failure, whether the asset is missing or cannot be opened, returns null;
            // decodeStream also gives null for undecodable data.
            InputStream in = assets.open(name);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {

        }
        return bitmap;
    }

    @Override
    public void clearPattern() {
        // Clearing the flags before the base clear lets the next redraw show the normal icon on
        // every cell again.
        for (int i = 0; i < cellPressed.length; i++) {
            cellPressed[i] = false;
        }
        super.clearPattern();
    }
}
