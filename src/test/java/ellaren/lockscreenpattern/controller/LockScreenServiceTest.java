/*
 * Drives the lock service under Robolectric. The tests store settings and send screen-off
 * broadcasts, then read the views the service added to the window manager, which are the lock
 * cover. Drawing on the cover's pattern view must leave the cover in place for a wrong pattern and
 * remove it for the stored one. Destroying the service must also remove it. Passcode digits are
 * cell indices, so "246" is drawn as cells 2, 4 and 6.
 */
package ellaren.lockscreenpattern.controller;

import static ellaren.lockscreenpattern.TestSupport.draw;
import static ellaren.lockscreenpattern.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import ellaren.lockscreenpattern.custom.PatternPhotoView;
import locker.android.lockpattern.widget.LockPatternView;

/**
 * The lock: the service covers the screen when it goes off, and only the right pattern removes
 * the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    private Application app;
    private ServiceController<LockScreenService> service;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LockScreenService.class).create();
        // Creating the service must already put it in the foreground, or this notification would
        // be null.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    /**
     * The service adds the cover straight to the window manager rather than to an activity, so the
     * cover is found here.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The receiver runs only once the looper is idled, so every check after a screen-off
        // depends on this step.
        idle();
    }

    @Test
    public void screenOffCoversScreenAndOnlyTheRightPatternRemovesIt() {
        ControllerSettings.setPasscode("246", app);
        ControllerSettings.setLockStyle(1, app);
        ControllerSettings.setVibrate(app, true);
        ControllerSettings.enableLock(app);
        screenOff();
        // A second screen-off while the screen is covered must not stack a second cover, which the
        // size of one proves.
        screenOff();
        assertEquals(1, overlays().size());
        LockPatternView pattern = (LockPatternView) overlays().get(0).findViewById(R.id.pattern_view);
        assertTrue(pattern instanceof PatternPhotoView);

        // Cells 0, 1, 2 are not the stored 246, so the cover stays and, with vibrate on, the
        // device vibrates.
        draw(pattern, 0, 1, 2);
        assertEquals(1, overlays().size());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        draw(pattern, 2, 4, 6);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void eachStyleHasItsLockAndStoppingTheServiceRemovesIt() {
        ControllerSettings.setPasscode("246", app);
        ControllerSettings.enableLock(app);
        String[] views = {"ClassicPatternView", "PatternPhotoView", "ClassicPatternView"};
        for (int style = 0; style < 3; style++) {
            ControllerSettings.setLockStyle(style, app);
            screenOff();
            View lock = overlays().get(0);
            assertEquals(views[style], lock.findViewById(R.id.pattern_view).getClass().getSimpleName());
            // Unlocking before the next style matters: otherwise the old cover would still sit at
            // index 0 and the class check would read the wrong style.
            draw((LockPatternView) lock.findViewById(R.id.pattern_view), 2, 4, 6);
        }
        screenOff();
        // Destroy runs while a cover is up, so the empty list shows that stopping the service
        // takes its cover away.
        service.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void noLockWhileTheLockIsOff() {
        screenOff();
        assertTrue(overlays().isEmpty());
    }
}
