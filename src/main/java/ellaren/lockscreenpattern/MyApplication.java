package ellaren.lockscreenpattern;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.b.a.a.a.b.c_2;
import com.b.a.a.b.a.h;
import com.b.a.b.a.g;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.LockScreenService;
import ellaren.lockscreenpattern.init.AppInitializer;
import ellaren.lockscreenpattern.util.ImageUtils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The image loader is set up first, so the code that follows in this process finds it
        // configured.
        initImageLoader();

        ControllerSettings.setAppLaunched(this, true);
        ControllerSettings.setLaunchState(this, false);


        if (ControllerSettings.isLockEnabled(this)) {
            // From Android O on, a started background service must be a foreground service and
            // must call startForeground soon after it starts, or the system stops it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(new Intent(this, LockScreenService.class));
            } else {
                startService(new Intent(this, LockScreenService.class));
            }
        }

        AppInitializer.init(this);
    }

    private void initImageLoader() {
        e_2.a_2 config = new e_2.a_2(this);
        config.b(3).a().a(new h())
                .b(new c_2()).a(6).f(50 * 1048576)
                .a(g.LIFO).a(ImageUtils.getDisplayOptions()).b();
        // The size passed above is 50 * 1048576 = 52,428,800 bytes, which is 50 MiB.
        d_2.a().a(config.c());
    }
}
