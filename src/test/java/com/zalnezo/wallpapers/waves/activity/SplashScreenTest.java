/*
 * Checks under Robolectric that the splash screen follows the saved night and amoled settings.
 * With amoled on, its background is painted black. It starts nothing within 2100 ms, and by 2200
 * ms it is finishing and has started MainActivity. With night and amoled both on, the start clears
 * the task; in light mode it only asks for a new task.
 */
package com.zalnezo.wallpapers.waves.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.TestSupport;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void forgetEarlierScreens() {
        TestSupport.forgetEarlierScreens();
    }

    /**
     * Saves both settings before the activity is built, because setup() runs its whole creation at
     * once. It then idles the main looper 2100 ms, by which nothing may have started. After 100 ms
     * more, the splash must be finishing and have started MainActivity, whose intent it returns.
     */
    private Intent launch(boolean night, boolean amoled) {
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.setNightModeState(night);
        sharedPref.setDefaultAmoled(amoled);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        if (amoled) {
            assertEquals(Color.BLACK, ((ColorDrawable) splash.findViewById(R.id.splash_bg).getBackground()).getColor());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void nightAndAmoledPaintTheSplashAndStartMainActivityInAClearedTask() {
        Intent next = launch(true, true);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The night-and-amoled case expects the new task to replace the old one, not to stack on
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void lightModeKeepsTheTask() {
        Intent next = launch(false, false);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }
}
