/*
 * Reads and writes each lock setting as one key in the private "settings" SharedPreferences,
 * through static getters and setters that take the Context on every call. Writes go through apply,
 * so they are saved in the background, yet a getter called right after already sees the new value.
 * Each getter supplies its own default for an absent key: lock off, no passcode, style, type, icon
 * and shape 0, the first built-in wallpaper, and every switch off. The two icon path arrays are
 * built once, when the class loads.
 */
package ellaren.lockscreenpattern.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences. Where the code sets a value under one name
 * and reads it under another, both names use one key.
 */
public class ControllerSettings {
    /**
     * The first built-in wallpaper, used while none is saved.
     */
    public static final String DEFAULT_PHOTO = "assets://wallpaper/s1.jpg";
    /**
     * Asset paths of the pattern icons, one pair per ChangeIconFragment.styleIcons entry.
     */
    public static final String[] NORMAL_ASSETS = iconAssets("icons/normal_");
    public static final String[] SELECTED_ASSETS = iconAssets("icons/selected_");

    private static final String KEY_LOCK = "lock_enabled";
    private static final String KEY_PASSCODE = "passcode";
    private static final String KEY_LOCK_STYLE = "lock_style";
    private static final String KEY_PASSCODE_TYPE = "passcode_type";
    private static final String KEY_ICON_STYLE = "icon_style";
    private static final String KEY_SHAPE = "shape";
    private static final String KEY_WALLPAPER = "wallpaper";
    private static final String KEY_HIDDEN_PATTERN = "hidden_pattern";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_SLIDE = "slide";
    private static final String KEY_SOUND = "sound";

    /**
     * Builds 18 paths of the form prefix + index + ".png", so index 3 with "icons/normal_" gives
     * "icons/normal_3.png". Index i of NORMAL_ASSETS and SELECTED_ASSETS therefore names the same
     * style.
     */
    private static String[] iconAssets(String prefix) {
        String[] paths = new String[18];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = prefix + i + ".png";
        }
        return paths;
    }

    /**
     * Every call looks the store up again by name, and the name "settings" is what ties all
     * readers and writers to the same data.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * A fresh editor on each call, so each setter changes and applies one key on its own.
     */
    private static SharedPreferences.Editor edit(Context context) {
        return prefs(context).edit();
    }

    public static boolean isLockEnabled(Context context) {
        return prefs(context).getBoolean(KEY_LOCK, false);
    }

    public static void enableLock(Context context) {
        edit(context).putBoolean(KEY_LOCK, true).apply();
    }

    public static void disableLock(Context context) {
        edit(context).putBoolean(KEY_LOCK, false).apply();
    }

    /**
     * Null while no passcode is saved.
     */
    public static String getPasscode(Context context) {
        return prefs(context).getString(KEY_PASSCODE, null);
    }

    /**
     * Passing null to putString removes the key, so getPasscode returns null again and
     * PatternController then accepts any pattern.
     */
    public static void setPasscode(String passcode, Context context) {
        edit(context).putString(KEY_PASSCODE, passcode).apply();
    }

    /**
     * 0 classic, 1 modern, 2 pattern.
     */
    public static int getLockStyle(Context context) {
        // LockScreenService uses this as an index into its layout array, so only 0 to 2 are
        // expected.
        return prefs(context).getInt(KEY_LOCK_STYLE, 0);
    }

    public static void setLockStyle(int style, Context context) {
        edit(context).putInt(KEY_LOCK_STYLE, style).apply();
    }

    public static void setPasscodeType(Context context, int type) {
        edit(context).putInt(KEY_PASSCODE_TYPE, type).apply();
    }

    /**
     * The passcode type, read as ClassicPatternView's STYLE_PHOTO to STYLE_CUSTOM.
     */
    public static int getPasscodeType(Context context) {
        return prefs(context).getInt(KEY_PASSCODE_TYPE, 0);
    }

    public static void setIconStyle(int index, Context context) {
        edit(context).putInt(KEY_ICON_STYLE, index).apply();
    }

    /**
     * The icon style, an index into NORMAL_ASSETS and SELECTED_ASSETS.
     */
    public static int getIconStyle(Context context) {
        return prefs(context).getInt(KEY_ICON_STYLE, 0);
    }

    public static void setShape(int index, Context context) {
        edit(context).putInt(KEY_SHAPE, index).apply();
    }

    /**
     * The cell shape, an index into VectorPathParser.shapeDrawables.
     */
    public static int getShape(Context context) {
        return prefs(context).getInt(KEY_SHAPE, 0);
    }

    public static void setWallpaper(String uri, Context context) {
        edit(context).putString(KEY_WALLPAPER, uri).apply();
    }

    public static String getSavedPhotoPath(Context context) {
        return prefs(context).getString(KEY_WALLPAPER, DEFAULT_PHOTO);
    }

    public static boolean isHiddenPattern(Context context) {
        return prefs(context).getBoolean(KEY_HIDDEN_PATTERN, false);
    }

    public static void setHiddenPattern(Context context, boolean hidden) {
        edit(context).putBoolean(KEY_HIDDEN_PATTERN, hidden).apply();
    }

    /**
     * Reads the same key as isHiddenPattern, so setHiddenPattern changes both.
     */
    public static boolean isStealthMode(Context context) {
        return isHiddenPattern(context);
    }

    public static boolean isVibrate(Context context) {
        return prefs(context).getBoolean(KEY_VIBRATE, false);
    }

    public static void setVibrate(Context context, boolean vibrate) {
        edit(context).putBoolean(KEY_VIBRATE, vibrate).apply();
    }

    /**
     * Reads the same key as isVibrate, so turning vibration on also turns tactile feedback on.
     */
    public static boolean isTactileFeedback(Context context) {
        return isVibrate(context);
    }

    public static boolean isSlideEnabled(Context context) {
        return prefs(context).getBoolean(KEY_SLIDE, false);
    }

    public static void setSlideEnabled(boolean enabled, Context context) {
        edit(context).putBoolean(KEY_SLIDE, enabled).apply();
    }

    /**
     * AppInitializer copies this into SoundManager.soundEnabled, and changing the setting here
     * does not change that flag by itself.
     */
    public static boolean isSoundEnabled(Context context) {
        return prefs(context).getBoolean(KEY_SOUND, false);
    }

    public static void setSoundEnabled(boolean enabled, Context context) {
        edit(context).putBoolean(KEY_SOUND, enabled).apply();
    }

    public static void setAppLaunched(Context context, boolean launched) {
        edit(context).putBoolean("app_launched", launched).apply();
    }

    public static void setLaunchState(Context context, boolean state) {
        edit(context).putBoolean("launch_state", state).apply();
    }
}
