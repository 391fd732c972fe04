/*
 * Drives MainActivity's home screen by clicking its rows, the lock switch and the toolbar menu. It
 * then checks what ControllerSettings stored, which drawables and switch states the screen shows,
 * and which services or activities were started. The ClickSounds shadow replaces AudioManager's
 * sound effects so that taps can be counted as clicks. Each action is followed by idling the
 * looper, since fragment changes and posted work run only then.
 */
package ellaren.lockscreenpattern.customize;

import static ellaren.lockscreenpattern.TestSupport.draw;
import static ellaren.lockscreenpattern.TestSupport.idle;
import static ellaren.lockscreenpattern.TestSupport.layOut;
import static ellaren.lockscreenpattern.TestSupport.render;
import static ellaren.lockscreenpattern.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.bsoft.core.CrsDialogFragment;
import com.ezlockscreen.droplets.lockscreen.pattern.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ellaren.lockscreenpattern.MainActivity;
import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.LockScreenService;
import ellaren.lockscreenpattern.custom.ClassicPatternView;
import ellaren.lockscreenpattern.sound.SoundManager;

/**
 * The home screen: the lock switch, the setting rows and the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFragmentTest.ClickSounds.class)
public class HomeFragmentTest {
    private MainActivity activity;

    /**
     * Counts the click sounds played.
     */
    @Implements(AudioManager.class)
    public static class ClickSounds {
        /**
         * Static, so it outlives each activity and must be reset before every test.
         */
        static int played;

        @Implementation
        protected void playSoundEffect(int effect) {
            // Every effect is counted, whatever its type.
            played++;
        }
    }

    @Before
    public void startApp() {
        ClickSounds.played = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int id) {
        // Clicks, then idles so the fragment changes and posted work caused by the click are done
        // before anything is checked.
        activity.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private String startedService() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        // Takes the next started service from the shadow's queue, so each call sees a later start;
        // null means no service was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void lockSwitchWithoutPasscodeTurnsOnOnlyOnceOneIsSaved() {
        // With no stored passcode, the switch opens the passcode setup of style 0 instead of
        // enabling the lock.
        tap(R.id.enable_btn);
        // The setup screen of style 0 opens, and leaving it unsaved leaves the lock off.
        assertTrue(shown(activity) instanceof ChangePasscodeV2Fragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertFalse(ControllerSettings.isLockEnabled(activity));
        assertFalse(((SwitchCompat) activity.findViewById(R.id.myswitch)).isChecked());
        assertNull(startedService());

        tap(R.id.enable_btn);
        View screen = shown(activity).getView();
        // The pattern is drawn twice, once to set it and once to confirm it. Only then is "012"
        // saved, the lock enabled and the service started.
        draw((ClassicPatternView) screen.findViewById(R.id.pattern_view), 0, 1, 2);
        draw((ClassicPatternView) screen.findViewById(R.id.pattern_view), 0, 1, 2);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("012", ControllerSettings.getPasscode(activity));
        assertTrue(ControllerSettings.isLockEnabled(activity));
        assertEquals(LockScreenService.class.getName(), startedService());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.myswitch)).isChecked());
    }

    @Test
    public void lockSwitchWithPasscodeTurnsOnAndOff() {
        ControllerSettings.setPasscode("012", activity);
        tap(R.id.enable_btn);
        assertTrue(ControllerSettings.isLockEnabled(activity));
        assertEquals(LockScreenService.class.getName(), startedService());

        // With a passcode stored, a second tap disables the lock and stops the service.
        tap(R.id.enable_btn);
        assertFalse(ControllerSettings.isLockEnabled(activity));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingRowsStoreAndReachThePatternViews() {
        tap(R.id.slide_btn);
        assertTrue(ControllerSettings.isSlideEnabled(activity));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.mySwitch)).isChecked());

        tap(R.id.hidePattern_btn);
        assertTrue(ControllerSettings.isHiddenPattern(activity));
        assertEquals(R.drawable.btn_hide_off,
                shadowOf(activity.findViewById(R.id.imageView).getBackground()).getCreatedFromResId());

        tap(R.id.enableVibrate_bnt);
        assertTrue(ControllerSettings.isVibrate(activity));
        assertEquals(R.drawable.btn_vibrate,
                shadowOf(activity.findViewById(R.id.image_vibrate).getBackground()).getCreatedFromResId());
        // Turning vibration on gives a 400 ms vibration as feedback.
        assertEquals(400, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A pattern view made now hides the drawn line and gives haptic feedback on each cell.
        ClassicPatternView view = new ClassicPatternView(activity);
        // The view is made after the rows above stored their settings, and it must show them:
        // haptic feedback on each cell and a hidden line.
        layOut(view, 300, 300);
        draw(view, 0, 1);
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(view).lastHapticFeedbackPerformed());
        // Turning stealth off first proves that a line is drawn at (100, 50), on the top row
        // between cells 0 and 1. A zero alpha afterwards therefore comes from stealth mode and not
        // from an empty spot.
        view.setInStealthMode(false);
        assertTrue(Color.alpha(render(view).getPixel(100, 50)) > 0);
        // isStealthMode follows the hide-pattern row tapped above, so it is true here.
        view.setInStealthMode(ControllerSettings.isStealthMode(activity));
        assertEquals(0, Color.alpha(render(view).getPixel(100, 50)));

        tap(R.id.hidePattern_btn);
        assertFalse(ControllerSettings.isHiddenPattern(activity));
        assertEquals(R.drawable.btn_hide, shadowOf(activity.findViewById(R.id.imageView).getBackground()).getCreatedFromResId());
    }

    @Test
    public void soundItemMakesHomeTapsClick() {
        // Sound starts off, so a home tap plays no click.
        tap(R.id.hidePattern_btn);
        assertEquals(0, ClickSounds.played);

        menu(R.id.action_sound);
        assertTrue(ControllerSettings.isSoundEnabled(activity));
        // The menu item must update both the stored setting and the static
        // SoundManager.soundEnabled flag.
        assertTrue(SoundManager.soundEnabled);
        assertEquals(R.drawable.ic_notifications_active_black_24dp, shadowOf(((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_sound).getIcon()).getCreatedFromResId());
        tap(R.id.hidePattern_btn);
        assertEquals(1, ClickSounds.played);

        menu(R.id.action_sound);
        // With sound turned off again, a tap leaves the count at 1.
        assertFalse(SoundManager.soundEnabled);
        tap(R.id.hidePattern_btn);
        assertEquals(1, ClickSounds.played);
    }

    @Test
    public void menuOpensStoreAndAsksForUninstallAndOverlayIsAskedFor() {
        // Starting the activity must already have asked for the overlay permission, so that
        // request is the first started activity.
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Refused, it is asked for again.
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        menu(R.id.action_store);
        // The store dialog is looked up by the tag it was added with.
        CrsDialogFragment store = (CrsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment");
        assertTrue(store.getDialog().isShowing());

        menu(R.id.action_delete);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The uninstall request names the app's own package as a package: URI.
        assertEquals("package:" + activity.getPackageName(), delete.getDataString());
    }
}
