/*
 * Runs the wallpaper-changing service under Robolectric with a ten-minute interval. It checks that
 * the service goes to the foreground with a notification and sets nothing for nine minutes. Once
 * the interval ends, it must set a 540-pixel-wide wallpaper on the home screen, the lock screen or
 * both, as the apply-screen setting says. It must repeat while running and set nothing after being
 * destroyed.
 */
package com.zalnezo.wallpapers.waves.services;

import static com.zalnezo.wallpapers.waves.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.os.Looper;

import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.TestSupport;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyForegroundServiceTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    private static ShadowWallpaperManager wallpapers() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * Runs the service for one interval and returns it; the screens it set are in wallpapers().
     */
    private static ServiceController<MyForegroundService> changeOnce(String screen) throws Exception {
        // Clears the bitmaps left in the shadow by a previous run, so that every null check here
        // and in the caller sees only this run.
        ShadowWallpaperManager.reset();
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.setApplyScreen(screen);
        sharedPref.setDuration(Config.ten_min);
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1; by then the service
        // must have posted its foreground notification.
        ServiceController<MyForegroundService> service = Robolectric.buildService(MyForegroundService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Nine of the ten minutes: no screen may be set yet. The minute after this reaches the
        // first change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The change completes some time after the looper reaches it, so this polls and returns
        // once either screen is set.
        waitFor(() -> wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM) != null || wallpapers().getBitmap(WallpaperManager.FLAG_LOCK) != null);
        return service;
    }

    @Test
    public void everyIntervalSetsAServerWallpaperOnTheChosenScreens() throws Exception {
        changeOnce("home_screen_conf").destroy();
        assertEquals(540, wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));

        changeOnce("lock_screen_conf").destroy();
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));

        ServiceController<MyForegroundService> both = changeOnce("set_both_conf");
        // changeOnce returns as soon as one screen is set, so for both screens the test waits
        // again until the second one is set too.
        waitFor(() -> wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM) != null && wallpapers().getBitmap(WallpaperManager.FLAG_LOCK) != null);

        ShadowWallpaperManager.reset();
        // Reset and one more interval: a new home bitmap shows that the service repeats while it
        // is alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        both.destroy();
        ShadowWallpaperManager.reset();
        // After destroy, thirty idle minutes plus a second of real time, then one more idle for
        // anything posted meanwhile, must still set nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
