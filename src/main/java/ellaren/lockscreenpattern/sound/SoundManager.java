/*
 * Plays the system key-click effect through AudioManager, gated by one static flag that every
 * instance shares.
 */
package ellaren.lockscreenpattern.sound;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the click sound of taps while sound is on.
 */
public class SoundManager {
    /**
     * Process-wide and never saved: it starts false until AppInitializer sets it from the
     * settings.
     */
    public static boolean soundEnabled;
    private final AudioManager audioManager;

    private SoundManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static SoundManager getInstance(Context context) {
        // Returns a new instance on each call; instances differ only in the context their
        // AudioManager came from.
        return new SoundManager(context);
    }

    public void playClickSound() {
        if (soundEnabled) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
