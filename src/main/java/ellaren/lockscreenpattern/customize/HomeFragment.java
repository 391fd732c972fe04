/*
 * Runs the app's main settings screen. onViewCreated calls setupHome, which sets up the toolbar,
 * click listeners, sound, ads and the overlay permission request, and then makes the hide and
 * vibrate icons match their stored settings. onResume syncs the two switches and the picture
 * button's clickability with ControllerSettings. Each click plays a sound first. It then either
 * replaces R.id.root with another fragment on the back stack, or flips a stored setting and its
 * icon. The lock switch starts or stops LockScreenService, and when no passcode is stored it first
 * opens a passcode-setting fragment.
 */
package ellaren.lockscreenpattern.customize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bsoft.core.CrsDialogFragment;
import com.bsoft.core.FullAdHelper;
import com.bsoft.core.NativeAdHelper;
import com.ezlockscreen.droplets.lockscreen.pattern.R;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.LockScreenService;
import ellaren.lockscreenpattern.sound.SoundManager;
import ellaren.lockscreenpattern.util.ImageUtils;

/**
 * The context field used by the ad and permission code is inherited from BaseFragment.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * onActivityResult matches on this code, so both places must use the same value.
     */
    private static final int OVERLAY_REQUEST_CODE = 10001;//code overlay permission
    /**
     * This and vibrateIcon are kept as fields so onClick can change their backgrounds without
     * looking them up again.
     */
    ImageView hideIcon;
    ImageView vibrateIcon;
    TextView iconButton;
    /**
     * Stays null until loadFullAd runs; showFullAd checks for null before using it.
     */
    private FullAdHelper fullAd = null;
    private SoundManager soundManager = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here and not in onCreateView, because every helper it calls looks up views
        // through getView(), which is only set once the view exists.
        setupHome();
        hideIcon = (ImageView) findViewById(R.id.imageView);
        vibrateIcon = (ImageView) findViewById(R.id.image_vibrate);
        iconButton = (TextView) findViewById(R.id.icon_btn);

        // The icon reflects the stored value. A hidden pattern shows btn_hide_off and a visible
        // one shows btn_hide.
        if (ControllerSettings.isHiddenPattern(getContext())) {
            hideIcon.setBackgroundResource(R.drawable.btn_hide_off);
        } else {
            hideIcon.setBackgroundResource(R.drawable.btn_hide);
        }

        // Vibration on shows btn_vibrate; off shows btn_vibrate_of.
        if (ControllerSettings.isVibrate(getContext())) {
            vibrateIcon.setBackgroundResource(R.drawable.btn_vibrate);
        } else {
            vibrateIcon.setBackgroundResource(R.drawable.btn_vibrate_of);
        }
    }

    /**
     * soundManager has to be set before any click arrives, since onClick plays a sound through it
     * first.
     */
    private void setupHome() {
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
        setupToolbar();
        setupClickListeners();
        soundManager = SoundManager.getInstance(getActivity());
        // Loaded up front with auto show off, so later navigations only need to call showFullAd.
        loadFullAd();
        loadNativeAd();
        requestOverlayPermission();
    }

    private void loadNativeAd() {
        FrameLayout adView = (FrameLayout) findViewById(R.id.ad_view);
        // Builds a native ad into the ad_view frame, using the layout_ad_native layout and the
        // native ad unit id from resources.
        new NativeAdHelper.Builder(context).setAdContainer(adView).setLayout(R.layout.layout_ad_native).setAdUnitId(getString(R.string.ad_native_advanced_id)).build().load();

    }

    public void requestOverlayPermission() {//request permisson Android M
        // The runtime overlay check only exists from API 23 on. On older versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            // The package: URI opens the overlay settings page for this app rather than the
            // general list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OVERLAY_REQUEST_CODE:
                // Any result other than RESULT_OK opens the settings page again, so the request
                // repeats each time it comes back without that result.
                if (resultCode != Activity.RESULT_OK) {
                    requestOverlayPermission();
                }
                break;
        }

    }

    @Override
    public void onResume() {
        // Style 0 makes the picture button unclickable, and styles 1 and 2 make it clickable.
        // Style 2 also forces passcode type 2. Any other value leaves the button as it was.
        switch (ControllerSettings.getLockStyle(getActivity())) {
            case 0:
                setViewClickable(R.id.chpicture_btn, false);
                break;
            case 1:
                setViewClickable(R.id.chpicture_btn, true);
                break;
            case 2:
                ControllerSettings.setPasscodeType(getActivity(), 2);
                setViewClickable(R.id.chpicture_btn, true);
                break;
        }
        super.onResume();
        // The switches are reset from the stored settings on every resume. For example, if the
        // lock switch was checked but the passcode screen was left without setting a passcode, the
        // lock stays disabled and the switch comes back unchecked.
        Log.d(TAG, "onResume lock:" + ControllerSettings.isLockEnabled(getActivity()));
        ((SwitchCompat) findViewById(R.id.enable_btn)
                .findViewById(R.id.myswitch)).setChecked(ControllerSettings.isLockEnabled(getActivity()));
        ((SwitchCompat) findViewById(R.id.slide_btn)
                .findViewById(R.id.mySwitch)).setChecked(ControllerSettings.isSlideEnabled(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.home_menu, menu);
        // The sound icon is chosen from the stored setting each time the menu is built.
        if (ControllerSettings.isSoundEnabled(getActivity())) {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_active_black_24dp);
        } else {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_off_black_24dp);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case R.id.action_sound:
                boolean isSound = ControllerSettings.isSoundEnabled(getActivity());
                // The icon is set for the value the toggle is about to store, so an enabled sound
                // switches to the off icon.
                if (isSound)
                    item.setIcon(R.drawable.ic_notifications_off_black_24dp);
                else
                    item.setIcon(R.drawable.ic_notifications_active_black_24dp);

                ControllerSettings.setSoundEnabled(!isSound, getActivity());
                // The static flag is updated together with the stored setting, so SoundManager
                // reflects the change at once.
                SoundManager.soundEnabled = !isSound;
                break;
            case R.id.action_store:
                CrsDialogFragment dialogFragment = new CrsDialogFragment();
                // Opens the store dialog through the activity's support fragment manager.
                dialogFragment.show(getActivity().getSupportFragmentManager(), "CrsDialogFragment");
                break;
            case R.id.action_delete:
                // Starts the uninstall flow for this app's own package.
                ImageUtils.uninstallPackage(getActivity(), getActivity().getPackageName());
                break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    private void loadFullAd() {
        // Auto show is off, so the ad only appears when showFullAd is called after a navigation
        // or toggle.
        fullAd = FullAdHelper.create(getContext()).setAutoShow(false).setAdUnitId(getString(R.string.full_ad_id));
        fullAd.load();
    }

    /**
     * Looks up views only inside this fragment's root view, so it can be used only after
     * onCreateView has returned a view.
     */
    private View findViewById(@IdRes int viewId) {
        return getView().findViewById(viewId);
    }

    private void setupClickListeners() {
        // All eight rows are routed to this fragment's onClick, which switches on the view id.
        findViewById(R.id.enableVibrate_bnt).setOnClickListener(this);
        findViewById(R.id.hidePattern_btn).setOnClickListener(this);
        findViewById(R.id.enable_btn).setOnClickListener(this);
        findViewById(R.id.slide_btn).setOnClickListener(this);
        findViewById(R.id.chpicture_btn).setOnClickListener(this);
        findViewById(R.id.chwall_btn).setOnClickListener(this);
        findViewById(R.id.change_btn).setOnClickListener(this);
        findViewById(R.id.style_btn).setOnClickListener(this);


        // The two switches sit inside their rows and are found by different ids, myswitch and
        // mySwitch.
        final SwitchCompat lockSwitch = (SwitchCompat) findViewById(R.id.enable_btn).findViewById(R.id.myswitch);
        final SwitchCompat slideSwitch = (SwitchCompat) findViewById(R.id.slide_btn).findViewById(R.id.mySwitch);

        slideSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state is read after the click has already toggled it, so the new
                // value is stored.
                ControllerSettings.setSlideEnabled(slideSwitch.isChecked(), getActivity());
            }
        });
        lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At this point isChecked gives the state after the toggle, so true means the user
                // is turning the lock on.
                if (lockSwitch.isChecked()) {
                    // No passcode yet: let the user set one before the lock is enabled
                    if (ControllerSettings.getPasscode(getActivity()) == null) {
                        AbstractPasscodeFragment fragment = null;
                        // Styles 0, 1 and 2 map to ChangePasscodeV2Fragment,
                        // ChangePasscodeFragment and ChangePasscodeAltFragment, the same mapping
                        // used by change_btn.
                        switch (ControllerSettings.getLockStyle(getActivity())) {
                            case 0:
                                fragment = new ChangePasscodeV2Fragment();
                                break;
                            case 1:
                                fragment = new ChangePasscodeFragment();
                                break;
                            case 2:
                                fragment = new ChangePasscodeAltFragment();
                                break;
                        }
                        fragment.setListener(new AbstractPasscodeFragment.PasscodeListener() {
                            @Override
                            public void onPasscodeChanged(String pass) {
                                // The lock is enabled and the service started only when a non-null
                                // passcode is reported. Otherwise the lock stays disabled, and
                                // onResume later unchecks the switch.
                                if (pass != null) {
                                    System.out.println("new PasscodePreference != null");
                                    ControllerSettings.enableLock(getActivity());
                                    getActivity().startService(new Intent(getActivity(), LockScreenService.class));
                                }
                            }
                        });
                        // Replaces the home screen in R.id.root and adds it to the back stack
                        // under the fragment's class name, so Back returns here.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                                .replace(R.id.root, fragment, null)
                                .addToBackStack(fragment.getClass().getSimpleName())
                                .commit();
                    } else {
                        // A passcode is already stored, so the lock is enabled and the service
                        // started at once.
                        ControllerSettings.enableLock(getActivity());
                        getActivity().startService(new Intent(getActivity(), LockScreenService.class));
                    }
                } else {
                    // Unchecking disables the stored lock flag and stops the service.
                    ControllerSettings.disableLock(getActivity());
                    getActivity().stopService(new Intent(getActivity(), LockScreenService.class));
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting the toolbar as the action bar is what makes the options menu appear in it.
        toolbar.setTitle(R.string.app_name);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showFullAd() {
        // Has no effect if loadFullAd has not run.
        if (fullAd != null) {
            fullAd.show();
        }
    }

    private void setViewClickable(int viewId, boolean clickable) {
        ((ViewGroup) findViewById(viewId)).setClickable(clickable);
    }


    @Override
    public void onClick(View v) {

        // The sound plays for every click, before the id is checked.
        soundManager.playClickSound();
        switch (v.getId()) {
            case R.id.chwall_btn:
                // Every navigation below follows the same pattern: replace R.id.root with slide
                // animations, add the transaction to the back stack under the class name, and
                // commit while allowing state loss.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, new ChangeWallpaperFragment(), null)

                        .addToBackStack(ChangeWallpaperFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                // The full ad follows the wallpaper and style screens and both switch toggles, but
                // not the picture or passcode screens.
                showFullAd();
                break;
            case R.id.chpicture_btn:
                BaseFragment fragment = null;
                // Style 2 edits icons. Every other style, 0 included, edits the pattern picture.
                if (ControllerSettings.getLockStyle(getActivity()) == 2) {
                    fragment = new ChangeIconFragment();
                } else {
                    fragment = new ChangePicFragment();
                }
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, fragment, null)

                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.change_btn:
                AbstractPasscodeFragment fragmentChange = null;
                // Uses the same style-to-fragment mapping as the lock switch.
                switch (ControllerSettings.getLockStyle(getActivity())) {
                    case 0:
                        fragmentChange = new ChangePasscodeV2Fragment();
                        break;
                    case 1:
                        fragmentChange = new ChangePasscodeFragment();
                        break;
                    case 2:
                        fragmentChange = new ChangePasscodeAltFragment();
                        break;
                }
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, fragmentChange, null)
                        .addToBackStack(fragmentChange.getClass().getSimpleName())
                        .commitAllowingStateLoss();

                break;
            case R.id.style_btn:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, new StyleSelectFragment(), null)
                        .addToBackStack(StyleSelectFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                showFullAd();
                break;

            case R.id.enable_btn:
                ((SwitchCompat) v.findViewById(R.id.myswitch)).performClick();
                showFullAd();
                break;
            case R.id.slide_btn:
                ((SwitchCompat) v.findViewById(R.id.mySwitch)).performClick();
                showFullAd();
                break;
            case R.id.hidePattern_btn:
                // Flips the setting; the icon is set for the new value, where hidden shows
                // btn_hide_off.
                boolean isSetHiddenPattern = ControllerSettings.isHiddenPattern(getContext());
                if (isSetHiddenPattern) {
                    hideIcon.setBackgroundResource(R.drawable.btn_hide);
                } else {
                    hideIcon.setBackgroundResource(R.drawable.btn_hide_off);
                }

                // The setting is saved after the icon is updated, using the value read before the
                // change.
                ControllerSettings.setHiddenPattern(getContext(), !isSetHiddenPattern);
                break;

            case R.id.enableVibrate_bnt:
                // Turning vibration on gives a 400 ms buzz as feedback. Turning it off only
                // changes the icon.
                boolean isVibrate = ControllerSettings.isVibrate(getContext());

                if (isVibrate) {
                    vibrateIcon.setBackgroundResource(R.drawable.btn_vibrate_of);
                } else {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 400 milliseconds
                    vibrator.vibrate(400);
                    vibrateIcon.setBackgroundResource(R.drawable.btn_vibrate);
                }
                // Stores the flipped value, matching the icon set just above.
                ControllerSettings.setVibrate(getContext(), !isVibrate);
                break;
        }
    }
}
