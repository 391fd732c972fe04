/*
 * A quick-settings panel that inflates four toggle buttons and a brightness slider, and drives
 * Wi-Fi, Bluetooth, auto-rotation, flashlight and screen brightness through system services and
 * Settings.System. setUp, run by every constructor, reads each current state once and paints each
 * button in the enabled or disabled color. After that, onClick flips a state and recolors the
 * button from the state it just requested, without reading it back. The flashlight uses the
 * camera2 torch on Android M and later and the old Camera API with a torch-mode preview below
 * that, and both paths share the flashOn flag.
 */
package ellaren.lockscreenpattern.custom;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

public class QuickControlLayout extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private AppCompatImageView flashlightButton;
    private AppCompatImageView wifiButton;
    private AppCompatImageView rotationButton;
    private AppCompatImageView bluetoothButton;

    private BluetoothAdapter bluetoothAdapter;
    private WifiManager wifiManager;

    /**
     * CAMERA 1
     */
    private Camera camera;
    /**
     * Cached parameters of the old-API camera; turnOnFlashlight and turnOffFlashlight re-fetch
     * them before changing the flash mode, and isFlashlightOn reads this cached copy.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Recorded torch state for both API paths. It starts false, so on M and later the first tap
     * always asks to turn the torch on, whatever its real state.
     */
    private boolean flashOn = false;

    /**
     * CAMERA 2
     */
    private CameraManager cameraManager;
    /**
     * Id of the first camera in the list, set on each flashlight tap on M and later; it stays null
     * until such a tap succeeds in reading the list.
     */
    private String cameraId;


    public QuickControlLayout(Context context) {
        super(context);
        setUp(context);
    }

    public QuickControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public QuickControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    private void setUp(Context context) {
        wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views become children of this LinearLayout, and the
        // returned view is this layout itself.
        View view = inflater.inflate(R.layout.quick_control_layout, this, true);

        wifiButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_wifi);
        bluetoothButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_bluetooth);
        flashlightButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_flashlight);
        rotationButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_rotation);
        SeekBar brightnessSeekBar = ((SeekBar) view.findViewById(R.id.brightness_seek_bar));


        wifiButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        rotationButton.setOnClickListener(this);

        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // A maximum of 255 matches the 0 to 255 range of SCREEN_BRIGHTNESS, so slider progress
        // maps one to one onto the setting; a missing setting reads as 0.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        if (wifiManager.isWifiEnabled()) {
            wifiButton.setColorFilter(getEnabledColor(context));
        } else {
            wifiButton.setColorFilter(getDisabledColor(context));
        }

        // A device without Bluetooth has no default adapter, and its button shows as off.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothButton.setColorFilter(getEnabledColor(context));
        } else {
            bluetoothButton.setColorFilter(getDisabledColor(context));
        }

        // The constructors run before any tap, so camera is still null here and isFlashlightOn
        // returns false; the flashlight button therefore always starts in the disabled color.
        if (isFlashlightOn()) {
            flashlightButton.setColorFilter(getEnabledColor(context));
        } else {
            flashlightButton.setColorFilter(getDisabledColor(context));
        }

        // The setting is 1 when auto-rotation is on; a missing setting defaults to 0 and shows as
        // off.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            rotationButton.setColorFilter(getEnabledColor(context));
        } else {
            rotationButton.setColorFilter(getDisabledColor(context));
        }
    }


    private int getEnabledColor(Context context) {
        return ContextCompat.getColor(context, R.color.mantis);
    }

    private int getDisabledColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorControlDisable);
    }

    /**
     * Opens the default camera only when none is held. If opening fails or returns null, the call
     * to getParameters throws and is caught, camera stays null, and the null checks in the
     * flashlight methods make the tap do nothing.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a camera opened by getCamera. flashOn and the button color change only after the
     * parameters, the torch mode and the preview all succeed, so a failure leaves both as they
     * were.
     */
    private void turnOnFlashlight() {
        if (!flashOn && camera != null && cameraParameters != null) {
            try {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                camera.startPreview();
                flashOn = true;

                // changing button/switch image
                flashlightButton.setColorFilter(getEnabledColor(getContext()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The button is recolored before the camera calls, so if one of them throws, the button shows
     * off while flashOn stays true.
     */
    private void turnOffFlashlight() {
        if (flashOn && camera != null && cameraParameters != null) {
            try {
                flashlightButton.setColorFilter(getDisabledColor(getContext()));

                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                camera.stopPreview();
                flashOn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the cached parameters, which turnOnFlashlight set to torch mode, so after a successful
     * turn-on this returns true. When no old-API camera is held, as on the M and later path, it
     * returns false.
     */
    private boolean isFlashlightOn() {
        // Cam 1
        if (camera != null && cameraParameters != null) {
            try {
                return Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // On M and later the torch is switched off only if a tap has already set cameraId; below M
        // the held camera is released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraManager != null && cameraId != null) {
                try {
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (camera != null) {
                camera.release();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        switch (v.getId()) {
            case R.id.btn_toggle_wifi:
                // toggle wifi
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    wifiButton.setColorFilter(getDisabledColor(context));
                } else {
                    wifiManager.setWifiEnabled(true);
                    wifiButton.setColorFilter(getEnabledColor(context));
                }
                break;
            case R.id.btn_toggle_bluetooth:
                // toggle bluetooth
                if (bluetoothAdapter == null) {
                    break;
                }
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                    bluetoothButton.setColorFilter(getDisabledColor(context));
                } else {
                    bluetoothAdapter.enable();
                    bluetoothButton.setColorFilter(getEnabledColor(context));
                }
                break;
            case R.id.btn_toggle_rotation:
                // toggle auto rotation
                ContentResolver contentResolver = context.getContentResolver();
                //Here we are checking the current status of screen rotation
                if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // Disable Rotation
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
                    rotationButton.setColorFilter(getDisabledColor(context));
                } else {
                    // Enable Rotation
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1);
                    rotationButton.setColorFilter(getEnabledColor(context));
                }

                break;
            case R.id.btn_toggle_flashlight:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
                        // Clearing the id first means a failed lookup leaves it null, so
                        // onDetachedFromWindow then skips setTorchMode.
                        cameraId = null;
                        // On a device with no cameras the empty list makes this index throw; the
                        // catch below handles it and flashOn stays unchanged.
                        cameraId = cameraManager.getCameraIdList()[0];
                        if (!flashOn) {
                            cameraManager.setTorchMode(cameraId, true);
                            flashlightButton.setColorFilter(getEnabledColor(getContext()));
                        } else {
                            cameraManager.setTorchMode(cameraId, false);
                            flashlightButton.setColorFilter(getDisabledColor(getContext()));
                        }
                        // Flipped only once the torch call succeeds, so a failed call keeps the
                        // recorded state.
                        flashOn = !flashOn;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The camera is opened only on devices that report a flash; otherwise camera
                    // stays null and turnOnFlashlight does nothing.
                    if (camera == null) {
                        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            getCamera();
                        }
                    }

                    // Turning off also releases the camera and clears the field, so the next tap
                    // opens it again through getCamera; turning on keeps the camera held so the
                    // following tap can turn it off.
                    if (isFlashlightOn()) {
                        turnOffFlashlight();
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                    } else {
                        turnOnFlashlight();
                    }
                }

                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setUp calls setProgress after registering this listener, which fires this callback with
        // fromUser false, so only the user's drags write the setting.
        if (fromUser) {
            Settings.System.putInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Brightness mode is set to manual as soon as a drag starts, before onProgressChanged
        // writes any level.
        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
