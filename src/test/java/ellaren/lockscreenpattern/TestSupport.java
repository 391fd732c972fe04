/*
 * Helpers for Robolectric tests that act on real views and the main looper. Most of them idle the
 * looper so that posted work, such as fragment transactions and saveBitmap's completion, has run
 * before the test looks. draw gives the view a size first, because LockPatternView places its
 * cells from its width, and without a size every cell centre would be 0.
 */
package ellaren.lockscreenpattern;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import java.util.concurrent.Callable;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * Drives the running app as a person would: touches, frames and waits.
 */
public final class TestSupport {

    public static void idle() {
        // Runs every task on the main looper that is due now, such as committed fragment
        // transactions and handler posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen shown in MainActivity's frame.
     */
    public static Fragment shown(FragmentActivity activity) {
        // Idles first, so a replace committed just before is already in the frame.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * Gives a view that has not been laid out the size it would have on a phone.
     */
    public static void layOut(View view, int width, int height) {
        // A view that is already laid out keeps its size; only a width of 0 counts as not laid
        // out.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /**
     * Drags a finger over the cells (row * 3 + column) in order and lifts it.
     */
    public static void draw(LockPatternView view, int... cells) {
        layOut(view, 600, 600);
        // The cell size as LockPatternView computes it: with 600 px and no padding it is 200, and
        // cell 5 is touched at (500, 300).
        float side = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        // All events share one timestamp, since the view uses only positions, not times.
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = view.getPaddingLeft() + (cells[i] % 3 + .5f) * side;
            y = view.getPaddingTop() + (cells[i] / 3 + .5f) * side;
            // One event per cell, at its centre and well inside the hit radius. Cells that the
            // straight line between two centres crosses are not touched unless they are listed.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last cell makes the view report the pattern to its listener.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * What the view shows, drawn into a bitmap.
     */
    public static Bitmap render(View view) {
        // The view must already have a size above zero, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs the main looper until the condition holds, five seconds at most.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 100 rounds with a 50 ms sleep make the five seconds, and the sleep gives background
        // threads, such as saveBitmap's writer, time to finish before the next idle.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
