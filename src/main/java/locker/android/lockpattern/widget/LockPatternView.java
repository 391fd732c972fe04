/*
 * Turns touch drags over a 3x3 grid into an ordered list of cells, and draws the dots, the chosen
 * cells and the line joining them. A down touch clears the grid and starts a pattern, each move
 * adds any cell whose hit circle a sample falls in, and lifting the finger hands a copy of the
 * list to the listener. The pattern list and the used flags always change together, so each cell
 * appears at most once. Drawing reads the same state, and while a drag is in progress the line
 * runs on to the finger.
 */
package locker.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A square 3x3 grid on which a pattern is drawn by dragging over the cells. Subclasses change the
 * look of a cell through the drawCell and drawSelectedCell hooks.
 */
public class LockPatternView extends View {

    /**
     * One cell of the grid: its row and column, both 0..2.
     */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        /**
         * Called when the finger is lifted, with a copy of the cells drawn.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order they were touched; getPattern hands out this live list, not a copy.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * Indexed by row * 3 + column and kept in step with pattern, so a cell is never added twice.
     */
    private final boolean[] used = new boolean[9];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener listener;
    /**
     * When set, only the plain dots are drawn, without the line or the selected cells.
     */
    private boolean stealth;
    private boolean tactile;
    private boolean inProgress;
    /**
     * The last finger position, which is the loose end of the line while a pattern is in progress.
     */
    private float lastX;
    private float lastY;
    /**
     * Set in each onDraw from the cell size and read by drawSelectedCell, so it only holds a real
     * value once a frame has been drawn.
     */
    private float dotSize;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps and joins smooth the corners where segments meet at cell centres; the stroke
        // width is set on every frame in onDraw.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(0xB0FFFFFF);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInStealthMode(boolean stealth) {
        this.stealth = stealth;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactile) {
        this.tactile = tactile;
    }

    public List<Cell> getPattern() {
        return pattern;
    }

    /**
     * Clears the pattern.
     */
    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < used.length; i++) {
            used[i] = false;
        }
        // Also ends any drag in progress, so later moves add nothing until a new down touch.
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, exactly 600 wide and at most 800 high gives 600 by 600, while an
        // unspecified width with 800 high gives 800 by 800.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified side takes the other one.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            w = h;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            h = w;
        }
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    private float cellW() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellH() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * Cells are a third of the padded area on each side. With 600 px and no padding a cell is 200
     * px, and the centre of cell 4 sits at (300, 300).
     */
    private float cenX(int column) {
        return getPaddingLeft() + (column + .5f) * cellW();
    }

    private float cenY(int row) {
        return getPaddingTop() + (row + .5f) * cellH();
    }

    /**
     * Adds the cell within a third of a cell width of (x, y), if any and not yet in the pattern.
     */
    private void addCellAt(float x, float y) {
        // floor is used rather than a cast alone, so points just left of or above the padding give
        // -1 and are rejected instead of landing in cell 0.
        int column = (int) Math.floor((x - getPaddingLeft()) / cellW());
        int row = (int) Math.floor((y - getPaddingTop()) / cellH());
        if (row < 0 || row > 2 || column < 0 || column > 2 || used[row * 3 + column]) {
            return;
        }
        float dx = x - cenX(column);
        float dy = y - cenY(row);
        // The hit radius is a third of the smaller cell side. With 200 px cells a touch must lie
        // within about 66.7 px of the centre, so sliding through a cell's corner does not pick it.
        float r = Math.min(cellW(), cellH()) / 3;
        if (dx * dx + dy * dy > r * r) {
            return;
        }
        used[row * 3 + column] = true;
        pattern.add(new Cell(row, column));
        // Haptic feedback fires only when a cell is newly added, so at most once per cell.
        if (tactile) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so touches pass to the views beneath it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from empty, dropping any pattern still shown from before.
                clearPattern();
                inProgress = true;
                // fall through: the first cell is the one under the finger
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    // Historical samples are replayed first, in order, so a fast swipe that
                    // crosses a cell between two events still picks it up, and in the right order.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    addCellAt(lastX, lastY);
                    invalidate();
                }
                // Returning true for the down touch keeps the following moves and the up event
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    invalidate();
                    // A copy, since the listener may clear this view's pattern.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports nothing to the listener.
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dotSize follows the current size: 200 px cells give 25 px dots and a 12.5 px line.
        dotSize = Math.min(cellW(), cellH()) / 8;
        for (int i = 0; i < 9; i++) {
            // Index i maps to column i % 3 and row i / 3, the inverse of row * 3 + column.
            drawCell(canvas, cenX(i % 3), cenY(i / 3), dotSize, inProgress, 1f, i);
        }
        // Stealth hides the line and the selected cells even during a drag, leaving only the plain
        // grid.
        if (stealth || pattern.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            if (i == 0) {
                path.moveTo(cenX(cell.column), cenY(cell.row));
            } else {
                path.lineTo(cenX(cell.column), cenY(cell.row));
            }
        }
        // While the finger is down, the line runs on from the last cell to the finger.
        if (inProgress) {
            path.lineTo(lastX, lastY);
        }
        linePaint.setStrokeWidth(dotSize / 2);
        canvas.drawPath(path, linePaint);
        // Selected cells are drawn after the line, so they sit on top of it.
        for (Cell cell : pattern) {
            drawSelectedCell(canvas, cenX(cell.column), cenY(cell.row), cell.row * 3 + cell.column);
        }
    }

    /**
     * Draws cell index (row * 3 + column) centred at (cenX, cenY); size is the dot size in px.
     */
    protected void drawCell(Canvas canvas, float cenX, float cenY, float size, boolean patternInProgress,
            float diameterFactor, int index) {
        dotPaint.setColor(0x80FFFFFF);
        // diameterFactor scales size as a radius here, and onDraw always passes 1.
        canvas.drawCircle(cenX, cenY, size * diameterFactor, dotPaint);
    }

    /**
     * Draws over cell index when it is in the pattern.
     */
    protected void drawSelectedCell(Canvas canvas, float cenX, float cenY, int index) {
        dotPaint.setColor(0xFFFFFFFF);
        // Uses the dotSize of the current frame, so it is only meaningful when called from onDraw.
        canvas.drawCircle(cenX, cenY, dotSize, dotPaint);
    }
}
