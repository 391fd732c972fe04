/*
 * Pattern view that draws each cell as a photo tile clipped to a shape. The shape is parsed from a
 * vector path chosen by the saved shape setting. Tile bitmaps arrive through setTileBitmap, and
 * drawCell lazily wraps each one in an OutlinedCircleDrawable, caching it together with the bounds
 * it was built at. setTileBitmap or a style change drops the cached drawable, so the tile is
 * rebuilt on its next draw. A cell without a bitmap gets a gray placeholder, and the base cell is
 * drawn on top unless the stealth setting is on.
 */
package ellaren.lockscreenpattern.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.custom.vectorpath.VectorPathParser;

import java.io.IOException;

import locker.android.lockpattern.widget.LockPatternView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Pattern view that draws each cell as a circular photo tile
 * shaped by a custom path.
 */
public class PatternPhotoView extends LockPatternView {
    /**
     * Tile half-width as a multiple of the size passed to drawCell: size 20 gives 68 pixels on
     * each side of the centre, a 136-pixel square.
     */
    private static final float SCALE = 3.4f;
    /**
     * The three per-cell arrays are indexed 0..8 and hold each tile's bitmap, the drawable built
     * from it, and the bounds used to build that drawable.
     */
    private Bitmap[] tileBitmaps;
    private Drawable[] tileDrawables;
    /**
     * Starting at -1 makes the first reloadStyle() parse the shape, unless the saved index is also
     * -1.
     */
    private int styleMode = -1;
    private VectorPathParser.ParsedPath styleSpec = null;

    private Rect[] tileBounds;

    /**
     * Instantiates a new photo view.
     *
     * @param context the context
     */
    public PatternPhotoView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Instantiates a new pattern view.
     *
     * @param context      Context
     * @param attrs        the attrs
     */
    public PatternPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setTactileFeedbackEnabled(ControllerSettings.isTactileFeedback(getContext()));
        setInStealthMode(ControllerSettings.isStealthMode(getContext()));
        // The arrays must exist before reload(), which writes nulls into tileDrawables.
        tileDrawables = new Drawable[9];
        tileBitmaps = new Bitmap[9];
        tileBounds = new Rect[9];
        reload();
    }

    public void invalidateTile(int index) {
        // tileBounds[index] stays null until that cell has been drawn once.
        invalidate(tileBounds[index]);
    }

    public void reload() {
        reloadStyle(false);
    }

    /**
     * The style comes from the saved shape index. Cached drawables are dropped only when the
     * index changes or force is true. A parse error is logged and keeps the previous styleSpec,
     * which is null on the first load.
     */
    public void reloadStyle(boolean force) {
        int savedStyleMode = styleMode;
        styleMode = ControllerSettings.getShape(getContext());
        // Dropping the drawables makes drawCell rebuild every tile with the new styleSpec; the
        // bitmaps are kept and reshaped.
        if (savedStyleMode != styleMode || force) {
            for (int i = 0; i < tileDrawables.length; i++) {
                tileDrawables[i] = null;
            }

            try {
                // The shape index must be valid for shapeDrawables. Out of range is not caught
                // here.
                styleSpec = VectorPathParser.parse(getResources(), VectorPathParser.shapeDrawables[styleMode]);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTileBitmap(Bitmap bitmap, int index, boolean reload) {
        // Clearing the drawable makes the next drawCell wrap the new bitmap, or a gray placeholder
        // if it is null; the caller still has to invalidate the view.
        tileBitmaps[index] = bitmap;
        tileDrawables[index] = null;
    }

    public void setTileBitmap(Bitmap bitmap, int index) {
        setTileBitmap(bitmap, index, false);
    }

    @Override
    protected void drawCell(
            Canvas canvas,
            float cenX, float cenY,
            float size, boolean patternInProgress,
            float diameterFactor, int index) {
        // The tile is built only when nothing is cached, so its bounds come from the cell position
        // and size at that draw and stay until the drawable is dropped.
        if (tileDrawables[index] == null) {
            tileBounds[index] = new Rect((int) (cenX - SCALE * size), (int) (cenY - SCALE * size),
                    (int) (cenX + SCALE * size), (int) (cenY + SCALE * size));

            if (this.tileBitmaps[index] == null) {
                // The placeholder matches the tile bounds exactly and is stored, so it remains
                // until setTileBitmap replaces it.
                this.tileBitmaps[index] = Bitmap.createBitmap(tileBounds[index].width(), tileBounds[index].height(), Bitmap.Config.ARGB_8888);
                this.tileBitmaps[index].eraseColor(Color.GRAY);
            }

            // A parsed styleSpec is required here. The outline is white and size / 8 wide.
            tileDrawables[index] = new OutlinedCircleDrawable(this.tileBitmaps[index],
                    0xFFFFFFFF,
                    size /8,
                    new Path(styleSpec.path), styleSpec.viewportWidth, styleSpec.viewportHeight);
            tileDrawables[index].setBounds(tileBounds[index]);
        }
        tileDrawables[index].draw(canvas);
        if (!ControllerSettings.isStealthMode(getContext())) { // show cell
            // The base cell is drawn over the tile with diameter factor 0.6; the stealth setting
            // is read from ControllerSettings on each draw.
            super.drawCell(canvas, cenX, cenY, size, patternInProgress, .6f, index);
        }
    }


    /**
     * Paints a bitmap into a circle inscribed in its bounds, with an optional stroke ring drawn
     * only when strokeColor is non-null.
     */
    static public class CircleBitmapDrawable extends Drawable {
        protected float radius;
        protected final BitmapShader shader;
        protected final RectF bitmapRect;
        protected final Paint fillPaint;
        protected final Paint strokePaint;
        protected float innerRadius;
        protected final RectF bounds = new RectF();
        protected final float strokeWidth;

        public CircleBitmapDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth) {
            // Until bounds are set, the radius follows the bitmap: a 200x150 bitmap gives 75, by
            // integer division.
            radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);
            if (strokeColor == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setAntiAlias(true);
            }
            this.strokeWidth = strokeWidth;
            // The ring sits half a stroke inside the radius so the stroke stays within the fill:
            // radius 68 and width 4 give 66.
            this.innerRadius = radius - strokeWidth / 2;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds.set(bounds);
            // The shader matrix maps the whole bitmap into the bounds with CENTER fit, keeping its
            // aspect ratio. A 200x100 bitmap in 136x136 bounds becomes 136x68, centred, and CLAMP
            // repeats its edge pixels above and below.
            radius = Math.min(bounds.width(), bounds.height()) / 2;
            innerRadius = radius - strokeWidth / 2;
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius, fillPaint);
            if (strokePaint != null) {
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), innerRadius, strokePaint);
            }
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because everything outside the drawn shape stays transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter apply only to the fill, not to the stroke.
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            fillPaint.setColorFilter(cf);
        }
    }

    /**
     * Fills and strokes a copy of a vector path instead of a circle, using width and height as the
     * path's viewport size.
     */
    public static class OutlinedCircleDrawable extends CircleBitmapDrawable {

        private Path outlinePath;
        private RectF outlineRect;
        private Matrix outlineMatrix;

        public OutlinedCircleDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth, Path path, float width, float height) {
            super(bitmap, strokeColor, strokeWidth);
            outlinePath = new Path(path);
            outlineRect = new RectF(0, 0, width, height);
            outlineMatrix = new Matrix();
        }

        @Override
        protected void onBoundsChange(Rect rect) {
            super.onBoundsChange(rect);
            Matrix outlineMatrix = new Matrix();
            // The viewport is mapped into the bounds with START fit, which keeps the aspect ratio
            // and aligns to the top-left: a 24x24 viewport in 136x136 bounds is scaled by about
            // 5.67. The path itself is transformed in place.
            outlineMatrix.setRectToRect(outlineRect, bounds, Matrix.ScaleToFit.START);
            outlinePath.transform(outlineMatrix);
            outlinePath.close();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The fill uses the inherited bitmap shader, so the photo shows through the path's
            // shape.
            canvas.drawPath(outlinePath, fillPaint);
            if (strokePaint != null) {
                // The stroke follows the same path, so the outline lies along the shape's edge.
                canvas.drawPath(outlinePath, strokePaint);
            }
        }
    }
}
