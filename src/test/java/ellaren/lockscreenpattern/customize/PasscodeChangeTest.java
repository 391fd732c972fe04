/*
 * Walks the change-passcode flow for each lock style. Clicking the change button on home opens
 * that style's screen, whose title reads text_07, text_05 and text_06 for the old, new and confirm
 * patterns. Patterns are drawn on the screen's pattern view, and cells() turns a digit string into
 * the cell indices to draw. Each test starts with "012" stored.
 */
package ellaren.lockscreenpattern.customize;

import static ellaren.lockscreenpattern.TestSupport.draw;
import static ellaren.lockscreenpattern.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ellaren.lockscreenpattern.MainActivity;
import ellaren.lockscreenpattern.controller.ControllerSettings;
import locker.android.lockpattern.widget.LockPatternView;

/**
 * Changing the passcode from home, on the screen of each style: verify the old pattern, draw the
 * new one, confirm it.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeChangeTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ControllerSettings.setPasscode("012", activity);
    }

    private AbstractPasscodeFragment openChange(int style) {
        // The style is set after the activity has started, yet the matching screen still opens, so
        // the button reads the style when clicked.
        ControllerSettings.setLockStyle(style, activity);
        activity.findViewById(R.id.change_btn).performClick();
        return (AbstractPasscodeFragment) shown(activity);
    }

    private void drawOn(AbstractPasscodeFragment screen, int... cells) {
        draw((LockPatternView) screen.getView().findViewById(R.id.pattern_view), cells);
    }

    private String title(AbstractPasscodeFragment screen) {
        return ((TextView) screen.getView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void eachStyleVerifiesDrawsAndConfirms() {
        Class<?>[] screens = {ChangePasscodeV2Fragment.class, ChangePasscodeFragment.class, ChangePasscodeAltFragment.class};
        // The passcodes are chained: style 0 changes 012 to 345, style 1 changes 345 to 678, and
        // style 2 changes 678 to 036.
        String[] passcodes = {"012", "345", "678", "036"};
        for (int style = 0; style < 3; style++) {
            AbstractPasscodeFragment screen = openChange(style);
            assertEquals(screens[style], screen.getClass());
            assertEquals(activity.getString(R.string.text_07), title(screen));
            int[] old = cells(passcodes[style]);
            int[] next = cells(passcodes[style + 1]);
            drawOn(screen, old);
            assertEquals(activity.getString(R.string.text_05), title(screen));
            drawOn(screen, next);
            assertEquals(activity.getString(R.string.text_06), title(screen));
            drawOn(screen, next);
            assertEquals(activity.getString(R.string.msg_change_passcode_successfully), ShadowToast.getTextOfLatestToast());
            assertTrue(shown(activity) instanceof HomeFragment);
            assertEquals(passcodes[style + 1], ControllerSettings.getPasscode(activity));
        }
    }

    /**
     * Maps each character to a cell index by subtracting '0', so "036" gives {0, 3, 6}; only
     * single digits work.
     */
    private static int[] cells(String passcode) {
        int[] cells = new int[passcode.length()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = passcode.charAt(i) - '0';
        }
        return cells;
    }

    @Test
    public void wrongOldPatternAndMismatchGiveTheirMessages() {
        AbstractPasscodeFragment screen = openChange(1);
        // 345 is not the stored 012, so an error toast shows and the screen stays on the
        // old-pattern step.
        drawOn(screen, 3, 4, 5);
        assertEquals(activity.getString(R.string.error_old_passcode), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.text_07), title(screen));

        drawOn(screen, 0, 1, 2);
        drawOn(screen, 3, 4, 5);
        // 678 does not confirm 345, so the screen returns to the new-pattern step and the stored
        // passcode stays 012.
        drawOn(screen, 6, 7, 8);
        assertEquals(activity.getString(R.string.error_new_passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.text_05), title(screen));
        assertEquals("012", ControllerSettings.getPasscode(activity));

        // After a mismatch the next pattern is the new one to confirm.
        drawOn(screen, 6, 7, 8);
        drawOn(screen, 6, 7, 8);
        assertEquals("678", ControllerSettings.getPasscode(activity));
    }
}
