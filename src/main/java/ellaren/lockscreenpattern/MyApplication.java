/*
 * Sets up process-wide state when the app process starts. It configures the shared image loader,
 * records launch flags in ControllerSettings, starts LockScreenService when the lock is enabled,
 * and then runs AppInitializer. The image loader is configured first because its singleton must be
 * initialized before any display call uses it.
 */
package ellaren.lockscreenpattern;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.LockScreenService;
import ellaren.lockscreenpattern.init.AppInitializer;
import ellaren.lockscreenpattern.util.ImageUtils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();

        ControllerSettings.setAppLaunched(this, true);
        ControllerSettings.setLaunchState(this, false);


        if (ControllerSettings.isLockEnabled(this)) {
            // From Android O, a service started from the background must be launched with
            // startForegroundService; older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(new Intent(this, LockScreenService.class));
            } else {
                startService(new Intent(this, LockScreenService.class));
            }
        }

        AppInitializer.init(this);
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Six worker threads run at priority 3, with a 50 MB disk cache (50 * 1048576 = 52,428,800
        // bytes) and MD5-hashed file names. LIFO order means the most recently requested image
        // loads first.
        config.threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).threadPoolSize(6).diskCacheSize(50 * 1048576)
                .tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(ImageUtils.getDisplayOptions()).writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }
}
