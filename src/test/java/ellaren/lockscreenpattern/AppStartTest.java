/*
 * Robolectric tests of start-up. They check the application object the runner creates, the first
 * screen of the launcher activity, and how the application reacts to saved settings when its
 * onCreate runs again. The second test changes the settings and calls onCreate by hand, so it
 * checks what a fresh process would do with those settings.
 */
package ellaren.lockscreenpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ezlockscreen.droplets.lockscreen.pattern.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.LockScreenService;
import ellaren.lockscreenpattern.customize.HomeFragment;
import ellaren.lockscreenpattern.sound.SoundManager;

/**
 * Starts the app as Android does: MyApplication, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsHomeAndApplicationSetsUpLoader() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // isInited shows that the application set up ImageLoader before any screen was created.
        assertTrue(ImageLoader.getInstance().isInited());
        // The lock is off at first, so no service was started.
        assertNull(shadowOf(app).getNextStartedService());

        // setup takes the activity through create, start, resume and visible, so the first screen
        // is in place before the asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
        assertNotNull(activity.findViewById(R.id.enable_btn));
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void applicationStartsLockServiceWhenLockIsOnAndSoundFollowsItsSetting() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Starts false because the settings were at their defaults when the runner created the
        // application.
        assertFalse(SoundManager.soundEnabled);
        ControllerSettings.enableLock(app);
        ControllerSettings.setSoundEnabled(true, app);
        // Runs onCreate again, now with the lock and sound on, as a new process would see them.
        app.onCreate();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        assertTrue(SoundManager.soundEnabled);
    }
}
