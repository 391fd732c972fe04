/*
 * Robolectric tests that drive MainActivity through its home rows and the screens they open. They
 * cover picking a lock style on the style grid, which stores a style and passcode type, shows a
 * toast and sets the home picture row. They also cover choosing a built-in or a picked wallpaper.
 * Finally, each of the three lock previews is placed in the root container to check background,
 * time, date, pattern drawing and time-tick receivers. Each test starts from a fresh activity made
 * by startApp, and settings are read and written through ControllerSettings with the activity as
 * context.
 */
package ellaren.lockscreenpattern.customize;

import static ellaren.lockscreenpattern.TestSupport.idle;
import static ellaren.lockscreenpattern.TestSupport.layOut;
import static ellaren.lockscreenpattern.TestSupport.render;
import static ellaren.lockscreenpattern.TestSupport.shown;
import static ellaren.lockscreenpattern.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import ellaren.lockscreenpattern.MainActivity;
import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.custom.ClassicPatternView;

/**
 * The style screen, the wallpaper screen and the previews of the three lock styles.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleWallpaperPreviewTest {
    /**
     * Assigned anew by startApp before every test; all views, settings and shadows below are
     * reached through it.
     */
    private MainActivity activity;

    @Before
    public void startApp() {
        // setup() runs the activity through create, start and resume, so the home screen's rows
        // exist before any test clicks them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the row with the given id and hands back what shown reports for the activity; callers
     * look up views of the new screen only after this returns.
     */
    private Fragment open(int row) {
        activity.findViewById(row).performClick();
        return shown(activity);
    }

    /**
     * Builds a fresh row with a null convert view, so no recycled row is reused, and takes its
     * second child as the check mark; the row counts as checked only when that image holds a
     * BitmapDrawable whose bitmap is not null, so an empty or non-bitmap drawable reads as
     * unchecked.
     */
    private boolean checked(GridView grid, int position) {
        ImageView check = (ImageView) ((ViewGroup) grid.getAdapter().getView(position, null, grid)).getChildAt(1);
        return check.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) check.getDrawable()).getBitmap() != null;
    }

    @Test
    public void styleTapStoresStyleAndHomePictureRowFollows() {
        assertTrue(open(R.id.style_btn) instanceof StyleSelectFragment);
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // One cell per lock style, positions 0 to 2.
        assertEquals(3, grid.getAdapter().getCount());
        // The check stands on the current style, 0.
        assertTrue(checked(grid, 0));
        assertFalse(checked(grid, 2));

        // Position 2, id 2: the style and the passcode type are both expected to become 2, with
        // the text_16 toast, and the check moves to that cell.
        grid.performItemClick(null, 2, 2);
        assertEquals(2, ControllerSettings.getLockStyle(activity));
        assertEquals(2, ControllerSettings.getPasscodeType(activity));
        assertEquals(activity.getString(R.string.text_16), ShadowToast.getTextOfLatestToast());
        assertTrue(checked(grid, 2));

        // Going back to style 0 resets the passcode type to 0 and shows text_15 instead.
        grid.performItemClick(null, 0, 0);
        assertEquals(0, ControllerSettings.getPasscodeType(activity));
        assertEquals(activity.getString(R.string.text_15), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);
        // With style 0 the home picture row must not take clicks.
        assertFalse(activity.findViewById(R.id.chpicture_btn).isClickable());

        // The style is written straight to the settings; the trip through the style screen and
        // back brings home up again, and the row is read only after that, so it reflects style 1.
        ControllerSettings.setLockStyle(1, activity);
        open(R.id.style_btn);
        activity.onBackPressed();
        shown(activity);
        assertTrue(activity.findViewById(R.id.chpicture_btn).isClickable());
        // Style 1 leads the picture row to ChangePicFragment, while style 2 below leads it to
        // ChangeIconFragment.
        assertTrue(open(R.id.chpicture_btn) instanceof ChangePicFragment);
        activity.onBackPressed();
        shown(activity);

        ControllerSettings.setLockStyle(2, activity);
        open(R.id.style_btn);
        activity.onBackPressed();
        shown(activity);
        assertTrue(open(R.id.chpicture_btn) instanceof ChangeIconFragment);
    }

    @Test
    public void builtInWallpaperBecomesBackgroundThenPreviewOpens() {
        assertTrue(open(R.id.chwall_btn) instanceof ChangeWallpaperFragment);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // idle lets posted work run so the RecyclerView has its adapter items and view holders
        // before they are counted and clicked.
        idle();
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("assets://wallpaper/s4.jpg", ControllerSettings.getSavedPhotoPath(activity));
        assertEquals(activity.getString(R.string.text_11), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof ClassicPasscodeFragment);
    }

    @Test
    public void pickedWallpaperIsSavedUnderBackupAndOlderCopiesGo() throws Exception {
        // Style 1 makes PasscodeFragment the preview expected after the pick.
        ControllerSettings.setLockStyle(1, activity);
        // A file already in backup stands for an earlier saved wallpaper and must be gone once the
        // new one is saved.
        File backup = new File(activity.getFilesDir(), "backup");
        backup.mkdirs();
        final File older = new File(backup, "wallpaper1.jpg");
        older.createNewFile();
        // A real 40 by 60 JPEG, so the picked file can be decoded.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        open(R.id.chwall_btn);
        activity.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started intent wraps the GET_CONTENT request in EXTRA_INTENT, so the action is read
        // from that inner intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picker's answer is fed back as a file Uri pointing at the picked image.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The preview is checked through waitFor rather than once, as it is not required to be up
        // when receiveResult returns.
        assertTrue(waitFor(() -> shown(activity) instanceof PasscodeFragment));
        // The saved path is kept as a Uri string, so it is parsed and its path taken to reach the
        // file.
        File saved = new File(Uri.parse(ControllerSettings.getSavedPhotoPath(activity)).getPath());
        assertEquals(backup, saved.getParentFile());
        assertTrue(saved.isFile());
        assertFalse(older.exists());
    }

    @Test
    public void previewsShowWallpaperTimeAndPattern() {
        // One preview per style, in style order 0, 1, 2.
        Fragment[] previews = {new ClassicPasscodeFragment(), new PasscodeFragment(), new StylePasscodeFragment()};
        for (Fragment preview : previews) {
            // No back stack here, so each preview simply replaces the last.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.root, preview).commit();
            idle();
            ImageView background = (ImageView) preview.getView().findViewById(R.id.background);
            // The preview's toString is the assertion message, naming which of the three failed.
            assertNotNull(preview.toString(), background.getDrawable());
            assertEquals(DateFormat.getTimeFormat(activity).format(new Date()),
                    ((TextView) preview.getView().findViewById(R.id.time)).getText().toString());
            assertEquals(DateFormat.format("EEEE, MMMM d", new Date()).toString(),
                    ((TextView) preview.getView().findViewById(R.id.date)).getText().toString());
            android.view.View pattern = preview.getView().findViewById(R.id.pattern_view);
            // A 300 by 300 layout gives the pattern a size; render then samples pixel 150,150, the
            // middle cell of the grid, where any non-zero colour passes.
            layOut(pattern, 300, 300);
            // Something is drawn at the middle cell.
            assertTrue(preview.toString(), render(pattern).getPixel(pattern.getWidth() / 2, pattern.getHeight() / 2) != 0);

            // A screen put over the preview and taken back leaves one controller, so one clock.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.root, new Fragment()).addToBackStack(null).commit();
            // The covering fragment is on the back stack, so popping it brings the preview's view
            // back and makes it register its clock again.
            idle();
            activity.getSupportFragmentManager().popBackStack();
            idle();
            int clocks = 0;
            // Counts registered receivers that listen for ACTION_TIME_TICK: 0 would mean the clock
            // was not registered again, 2 that the first one was left in place.
            for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
                clocks += receiver.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK) ? 1 : 0;
            }
            assertEquals(preview.toString(), 1, clocks);
        }
    }
}
