/*
 * Hosts every screen in the R.id.root frame of activity_main, and puts HomeFragment there when the
 * activity starts fresh.
 */
package ellaren.lockscreenpattern;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import ellaren.lockscreenpattern.customize.HomeFragment;

/**
 * The launcher activity: a frame that every screen replaces into, starting with the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After re-creation the fragment manager restores the
        // shown fragment itself, and adding it again would stack a second HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.root, new HomeFragment()).commit();
        }
    }
}
