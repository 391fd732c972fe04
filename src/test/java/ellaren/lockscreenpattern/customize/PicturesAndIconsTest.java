/*
 * Covers the picture screen of style 1 and the icon screen of style 2, both opened from the home
 * picture button. The picture test follows a cell tap through the shadowed activity results. A
 * pick result leads to a uCrop request, the real UCropActivity is run on it, and its result is fed
 * back. After that the cell is redrawn and the picture is saved in the files directory. Shape and
 * icon choices go through the sheet the screen opens, and the tests compare rendered pixels before
 * and after each choice.
 */
package ellaren.lockscreenpattern.customize;

import static ellaren.lockscreenpattern.TestSupport.draw;
import static ellaren.lockscreenpattern.TestSupport.idle;
import static ellaren.lockscreenpattern.TestSupport.layOut;
import static ellaren.lockscreenpattern.TestSupport.render;
import static ellaren.lockscreenpattern.TestSupport.shown;
import static ellaren.lockscreenpattern.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ezlockscreen.droplets.lockscreen.pattern.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ellaren.lockscreenpattern.MainActivity;
import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.custom.ClassicPatternView;
import ellaren.lockscreenpattern.custom.PatternPhotoView;

/**
 * The cell pictures of the modern style and the pattern icons of the pattern style.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesAndIconsTest {

    private static MainActivity startWithStyle(int style) {
        // Stored on the application before the activity is built, so the home screen starts with
        // that style.
        ControllerSettings.setLockStyle(style, RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps the item of the sheet that the screen opened.
     */
    private static void pickInSheet(MainActivity activity, int position) {
        // The last DialogFragment found is taken as the sheet; with none open this stays null and
        // the next lookup throws.
        DialogFragment sheet = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                sheet = (DialogFragment) fragment;
            }
        }
        RecyclerView items = (RecyclerView) sheet.getView().findViewById(R.id.recycler_view);
        // Laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition would return null.
        layOut(items, 600, 400);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void pickedPictureIsCroppedSquareAndShownInItsCell() throws Exception {
        final MainActivity activity = startWithStyle(1);
        activity.findViewById(R.id.chpicture_btn).performClick();
        ChangePicFragment screen = (ChangePicFragment) shown(activity);
        PatternPhotoView cells = (PatternPhotoView) screen.getView().findViewById(R.id.pattern_view);
        layOut(cells, 300, 300);
        // The centre of the view falls in cell 4, the cell tapped below, so this pixel is that
        // cell's look before it has a picture.
        int before = render(cells).getPixel(cells.getWidth() / 2, cells.getHeight() / 2);

        File picture = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 600 by 300 picture is not square, so a square saved file shows that the crop made
            // it square.
            Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF00C000);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(activity);
        // Tapping cell 4 starts the picker for a result, and the picked file then makes the screen
        // start the crop screen.
        draw(cells, 4);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is run for real on the request, and its own result code and data are
        // handed back.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        // The cell changes once the picture is saved.
        assertTrue(waitFor(() -> before != render(cells).getPixel(cells.getWidth() / 2, cells.getHeight() / 2)));
        // The saved file is named after the tapped cell: p4.jpg for cell 4.
        final File saved = new File(activity.getFilesDir(), "p4.jpg");
        Bitmap savedBitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(savedBitmap.getWidth(), savedBitmap.getHeight());
        // The saved picture must be square and at most 200 pixels on a side.
        assertTrue(savedBitmap.getWidth() <= 200);

        // A crop screen that fails shows the error and frees the cell for another pick.
        draw(cells, 0);
        pick = shadow.getNextStartedActivityForResult().intent;
        // none.png is never written, so the crop screen fails and returns 96, which the picture
        // screen must treat as an error.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "none.png"))));
        crop = shadow.getNextStartedActivityForResult().intent;
        cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(96, shadowOf(cropScreen).getResultCode());
        shadow.receiveResult(crop, 96, shadowOf(cropScreen).getResultIntent());
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        draw(cells, 1);
        pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // So does a crop whose picture can't be read.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop = shadow.getNextStartedActivityForResult().intent;
        // The crop intent itself is returned as the data, so there is no cropped picture to read;
        // cell 2 must still start a new pick.
        shadow.receiveResult(crop, Activity.RESULT_OK, crop);
        draw(cells, 2);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivityForResult().intent.getAction());

        // Reset deletes the pictures once confirmed.
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_reset, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
    }

    @Test
    public void shapeChoiceReshapesTheCells() {
        MainActivity activity = startWithStyle(1);
        activity.findViewById(R.id.chpicture_btn).performClick();
        View cells = shown(activity).getView().findViewById(R.id.pattern_view);
        layOut(cells, 300, 300);
        // A point near the corner of the first cell lies outside the circle tile, inside the square one.
        int corner = render(cells).getPixel(22, 22);
        // Position 1 of the shape sheet stores shape 1 and must change the pixel at (22, 22).
        pickInSheet(activity, 1);
        assertEquals(1, ControllerSettings.getShape(activity));
        assertNotEquals(corner, render(cells).getPixel(22, 22));
    }

    @Test
    public void iconChoiceIsStoredAndThePatternRedrawsWithIt() throws Exception {
        MainActivity activity = startWithStyle(2);
        activity.findViewById(R.id.chpicture_btn).performClick();
        ChangeIconFragment screen = (ChangeIconFragment) shown(activity);
        // The banner is given the screen's activity.
        assertSame(activity, screen.activity);
        ClassicPatternView cells = (ClassicPatternView) screen.getView().findViewById(R.id.pattern_view);
        layOut(cells, 300, 300);
        // Position 5 of the icon sheet stores icon style 5.
        pickInSheet(activity, 5);
        assertEquals(5, ControllerSettings.getIconStyle(activity));
        Bitmap icon = BitmapFactory.decodeStream(activity.getAssets().open(ControllerSettings.NORMAL_ASSETS[5]));
        int shown = render(cells).getPixel(cells.getWidth() / 2, cells.getHeight() / 2);
        // The centre of the view, inside cell 4, must show exactly the centre pixel of the
        // NORMAL_ASSETS[5] image, so the new icon is drawn there.
        assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), shown);
    }
}
