/*
 * Copies the saved sound switch into SoundManager's static soundEnabled flag, which playClickSound
 * reads instead of the settings; calling it again re-reads the setting.
 */
package ellaren.lockscreenpattern.init;

import android.content.Context;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.sound.SoundManager;

/**
 * Sets what the process needs before any screen shows.
 */
public class AppInitializer {

    public static void init(Context context) {
        // HomeFragment keeps the flag and the stored setting in step, so they start in step.
        SoundManager.soundEnabled = ControllerSettings.isSoundEnabled(context);
    }
}
