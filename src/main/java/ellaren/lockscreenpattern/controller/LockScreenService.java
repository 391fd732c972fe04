/*
 * Keeps a foreground service that listens for the screen turning off and then lays a full-screen
 * overlay window over everything, built from the layout of the saved lock style. The overlay gets
 * a PatternController subclass chosen by that style and fed the saved passcode. A matching pattern
 * removes the window and releases the controller; a wrong one only buzzes when vibration is on.
 * lockView and controller are set and cleared together, and a non-null lockView is what stops a
 * second overlay from stacking on the first.
 */
package ellaren.lockscreenpattern.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import ellaren.lockscreenpattern.controller.photo.PhotoPatternController;
import ellaren.lockscreenpattern.controller.photo.SampledPhotoController;
import ellaren.lockscreenpattern.controller.thumb.ThumbController;
import ellaren.lockscreenpattern.util.ImageUtils;
import locker.android.lockpattern.widget.LockPatternView;

/**
 * Runs in the foreground and, when the screen goes off while the lock is on, covers the screen
 * with the lock of the current style until the saved pattern is drawn.
 */
public class LockScreenService extends Service {
    private static final String CHANNEL_ID = "lock_service";
    /**
     * The lock layout of each style: 0 classic, 1 modern, 2 pattern.
     */
    private static final int[] LOCK_LAYOUTS = {R.layout.core_passcode_layout_classic, R.layout.core_passcode_layout,
            R.layout.core_passcode_layout_style};

    private View lockView;
    private PatternController controller;

    /**
     * ACTION_SCREEN_OFF reaches only receivers registered at run time, which is why this one is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLock();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null means no client can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from O on, so it must go to the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same id changes nothing, so doing
            // this on every create is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN));
            startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notifications_active_black_24dp)
                    .setContentTitle(getString(R.string.app_name)).build());
        }
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private void showLock() {
        // This runs on every screen-off. A lock already showing, or the lock switched off, leaves
        // things as they are, so repeated screen-offs add at most one window.
        if (lockView != null || !ControllerSettings.isLockEnabled(this)) {
            return;
        }
        int style = ControllerSettings.getLockStyle(this);
        // Inflated with no parent, since the window manager becomes its parent. The theme wrapper
        // styles the views with AppTheme, whatever theme the service context has.
        lockView = LayoutInflater.from(new ContextThemeWrapper(this, R.style.AppTheme)).inflate(LOCK_LAYOUTS[style], null);
        if (style == 0) {
            controller = new ThumbController(lockView);
        } else if (style == 1) {
            controller = new PhotoPatternController(lockView);
        } else {
            controller = new SampledPhotoController(lockView);
        }
        // A null passcode, which is the state before one is saved, lets any pattern unlock.
        controller.setPasscode(ControllerSettings.getPasscode(this));
        controller.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternCompleted(LockPatternView view) {
                // This is called from the view's touch handling on the main thread, so the window
                // can be removed right here.
                removeLock();
            }

            @Override
            public void onPatternCancelled(LockPatternView view) {
                ImageUtils.notifyError(LockScreenService.this);
            }
        });
        // Uses the overlay window type on O and later and the phone type before; either one needs
        // the draw-over-other-apps permission. FLAG_SHOW_WHEN_LOCKED keeps the window above the
        // keyguard, and TRANSLUCENT gives it an alpha channel.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lockView, params);
    }

    /**
     * Removes the window before releasing, so the controller drops its bitmap and receiver only
     * once nothing shows them. It does nothing when no lock is up, so onDestroy can call it at any
     * time.
     */
    private void removeLock() {
        if (lockView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockView);
            controller.release();
            lockView = null;
            controller = null;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver goes first, so no screen-off can put up a new window during teardown.
        unregisterReceiver(screenOffReceiver);
        removeLock();
        super.onDestroy();
    }
}
