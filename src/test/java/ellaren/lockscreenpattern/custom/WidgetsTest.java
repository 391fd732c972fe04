/*
 * Exercises the quick control panel of the classic lock layout and a few small views. All of them
 * are built inside a started MainActivity so they get a real context and theme. The panel test
 * inflates the layout and clicks each button, then checks both the shadowed system state and the
 * button's tint, which is R.color.mantis when on and R.color.colorControlDisable when off. The
 * keypad test renders the view to a bitmap at set points on the main looper's clock. The dialog
 * test reads the texts and flags of the dialogs once they are shown.
 */
package ellaren.lockscreenpattern.custom;

import static ellaren.lockscreenpattern.TestSupport.idle;
import static ellaren.lockscreenpattern.TestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

import ellaren.lockscreenpattern.MainActivity;
import ellaren.lockscreenpattern.customize.ProgressDialogFragment;

/**
 * The lock screen's quick controls and the app's small widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the color of the button's tint filter. It assumes the button is an AppCompatImageView
     * whose filter is a PorterDuffColorFilter, and fails with a cast or null error otherwise.
     */
    private int tint(View panel, int id) {
        return ((PorterDuffColorFilter) ((AppCompatImageView) panel.findViewById(id)).getColorFilter()).getColor();
    }

    @Test
    public void quickControlsToggleWifiBluetoothFlashlightRotationAndSetBrightness() {
        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // Registering camera 0 gives the flashlight button a camera whose torch mode the shadow
        // can report.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ContentResolver settings = activity.getContentResolver();
        int on = ContextCompat.getColor(activity, R.color.mantis);
        int off = ContextCompat.getColor(activity, R.color.colorControlDisable);

        QuickControlLayout panel = (QuickControlLayout) LayoutInflater.from(activity)
                .inflate(R.layout.core_passcode_layout_classic, null).findViewById(R.id.quick_control);
        // The starting Wi-Fi state is read rather than assumed, so the test holds however the
        // shadow begins. If Wi-Fi was off, a click must turn it on and give the on tint.
        boolean wifiWasOn = wifi.isWifiEnabled();
        panel.findViewById(R.id.btn_toggle_wifi).performClick();
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        assertEquals(wifiWasOn ? off : on, tint(panel, R.id.btn_toggle_wifi));

        boolean bluetoothWasOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        panel.findViewById(R.id.btn_toggle_bluetooth).performClick();
        assertEquals(!bluetoothWasOn, BluetoothAdapter.getDefaultAdapter().isEnabled());

        // The flashlight begins off, and each click flips camera 0's torch.
        assertEquals(off, tint(panel, R.id.btn_toggle_flashlight));
        panel.findViewById(R.id.btn_toggle_flashlight).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(on, tint(panel, R.id.btn_toggle_flashlight));
        panel.findViewById(R.id.btn_toggle_flashlight).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        int rotation = Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        panel.findViewById(R.id.btn_toggle_rotation).performClick();
        // 1 - rotation flips the stored flag between 0 and 1, so a start of 0 must read 1
        // afterwards.
        assertEquals(1 - rotation, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0));

        SeekBar brightness = (SeekBar) panel.findViewById(R.id.brightness_seek_bar);
        assertEquals(255, brightness.getMax());
        // The listener methods are called directly in the order a drag would use, start and then
        // change. User progress of 120 must be written as the screen brightness and must switch
        // the brightness mode to manual.
        panel.onStartTrackingTouch(brightness);
        panel.onProgressChanged(brightness, 120, true);
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Without Bluetooth hardware the panel still builds, and its Bluetooth button stays off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The layout is inflated again after Bluetooth is marked unsupported, so this panel is
        // built without an adapter. A click must not throw, and the button keeps the off tint.
        View bare = LayoutInflater.from(activity).inflate(R.layout.core_passcode_layout_classic, null).findViewById(R.id.quick_control);
        bare.findViewById(R.id.btn_toggle_bluetooth).performClick();
        assertEquals(off, tint(bare, R.id.btn_toggle_bluetooth));
    }

    /**
     * Any pixel that is not 0, meaning not fully transparent black, counts as drawn; the scan
     * returns at the first one.
     */
    private static boolean showsAnything(View view) {
        Bitmap shown = render(view);
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                if (shown.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void keypadShowsItsNumberAndHidesItAfterFiveSeconds() {
        KeyPadView key = new KeyPadView(activity);
        key.setTag(7);
        ((ViewGroup) activity.findViewById(R.id.root)).addView(key, new FrameLayout.LayoutParams(80, 80));
        idle();
        assertFalse(showsAnything(key));
        // Tag 7 is the number to show; before this call the key draws nothing at all.
        key.setShowNumber(true);
        assertTrue(showsAnything(key));
        // After 4 seconds the number is still drawn. One more second, 5 in all, must hide it, so
        // the hide falls after 4 seconds and by 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(showsAnything(key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(showsAnything(key));
    }

    @Test
    public void dialogsAndThinText() {
        ProgressDialog loading = LoadingDialog.create(activity, "Saving");
        loading.show();
        assertEquals("Saving", ((TextView) loading.findViewById(R.id.text_message)).getText().toString());
        // Without a message, the dialog hides its text view instead of showing an empty line.
        ProgressDialog plain = LoadingDialog.create(activity);
        plain.show();
        assertEquals(View.GONE, plain.findViewById(R.id.text_message).getVisibility());

        ProgressDialogFragment progress = new ProgressDialogFragment();
        progress.show(activity.getFragmentManager(), null);
        // Idling lets the fragment transaction run, so the fragment's view exists before it is
        // read.
        idle();
        assertEquals(activity.getString(R.string.processing),
                ((TextView) progress.getView().findViewById(R.id.percent_tv)).getText().toString());
        assertFalse(progress.isCancelable());

        // Checks only that the view's typeface differs from the default.
        assertNotEquals(Typeface.DEFAULT, new ITextView(activity).getTypeface());
    }
}
