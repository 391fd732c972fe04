/*
 * Binds one inflated lock layout to its background, clock and LockPatternView, and turns a
 * finished pattern into a completed or cancelled callback. The constructor finds the views,
 * becomes the pattern view's listener, loads the background unless told not to, shows the time and
 * registers a receiver for time changes. release undoes the receiver and the listeners, and must
 * be called once the layout is discarded, or the receiver stays registered with the context.
 * Subclasses supply loadImage and may override onAttach, which runs last in the constructor.
 */
package ellaren.lockscreenpattern.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import java.util.Date;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternUtils;
import locker.android.lockpattern.widget.LockPatternView;

/**
 * Drives a lock screen layout: the background picture, the time and date, and the pattern view,
 * whose drawn pattern is checked against the passcode. Subclasses load the background.
 */
public abstract class PatternController implements LockPatternView.OnPatternListener {
    protected View rootView;
    protected ImageView backgroundView;
    /**
     * Set by the subclass that loads the background; release drops it together with the image
     * view's reference.
     */
    protected Bitmap backgroundBitmap;
    protected LockPatternView patternView;
    private String passcode;
    private PatternListener patternListener;
    private boolean previewMode;
    /**
     * Keeps the time and date current while the screen shows.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDateTime();
        }
    };

    public PatternController(View root) {
        this(root, true);
    }

    /**
     * With defaultDraw false the background is left to the first onResume.
     */
    public PatternController(View root, boolean defaultDraw) {
        // The layout must have an ImageView with id background and a LockPatternView with id
        // pattern_view, since both are used here without checks.
        rootView = root;
        backgroundView = (ImageView) root.findViewById(R.id.background);
        patternView = (LockPatternView) root.findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
        if (defaultDraw) {
            loadImage();
        }
        // The time is drawn at once, because ACTION_TIME_TICK only arrives at the next minute.
        showDateTime();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        root.getContext().registerReceiver(timeReceiver, filter);
        // onAttach and the loadImage call above both run before the subclass constructor body, so
        // subclass fields set there are not yet assigned when they run.
        onAttach();
    }

    protected abstract void loadImage();

    public void onAttach() {
    }

    /**
     * Reloads the background every time, and catches the clock up on the minutes missed while
     * paused.
     */
    public void onResume() {
        loadImage();
        showDateTime();
    }

    /**
     * Layouts without a time view skip both texts, and a layout that has one must also have a date
     * view. The time follows the user's 12 or 24 hour setting, while the date uses a fixed order
     * of weekday, month name and day.
     */
    private void showDateTime() {
        TextView timeView = (TextView) rootView.findViewById(R.id.time);
        if (timeView != null) {
            Date now = new Date();
            timeView.setText(DateFormat.getTimeFormat(rootView.getContext()).format(now));
            ((TextView) rootView.findViewById(R.id.date)).setText(DateFormat.format("EEEE, MMMM d", now));
        }
    }

    /**
     * The expected pattern; with none, any pattern completes.
     */
    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setPatternListener(PatternListener patternListener) {
        this.patternListener = patternListener;
    }

    /**
     * In preview the screen shows as the lock would, and a drawn pattern unlocks nothing.
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // With no listener, or in preview mode, nobody is told, but the pattern is still cleared
        // below.
        if (patternListener != null && !previewMode) {
            // The comparison is between cell-index strings, so a saved "0124" matches only the
            // cells 0, 1, 2 and 4, drawn in that order.
            if (passcode == null || passcode.equals(LockPatternUtils.patternToString(pattern))) {
                patternListener.onPatternCompleted(patternView);
            } else {
                patternListener.onPatternCancelled(patternView);
            }
        }
        // The listeners read the view's pattern, so it is cleared only after them.
        patternView.clearPattern();
    }

    public void release() {
        // The null check makes a second release skip unregistering, which would throw; the
        // remaining steps only null out references.
        if (timeReceiver != null) {
            rootView.getContext().unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
        patternView.setOnPatternListener(null);
        patternListener = null;
        backgroundView.setImageBitmap(null);
        backgroundBitmap = null;
    }

    public interface PatternListener {
        void onPatternCompleted(LockPatternView view);

        void onPatternCancelled(LockPatternView view);
    }
}
