/*
 * Checks the banner and the interstitial counter on the search screen and the category screen,
 * with no server running. The counter is stored as a string under the key "text" in the
 * "sharedPrefs" preferences. After each opening the main looper idles for a second, so work posted
 * during startup has run before the checks.
 */
package com.zalnezo.wallpapers.waves.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The banner, and the interstitial on every sixth opening of search or a category, while no
 * subscription is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A null value under "text" means no count is stored.
     */
    private final SharedPreferences counter = RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

    private AppCompatActivity open(Class<? extends AppCompatActivity> screen) {
        AppCompatActivity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void everySixthOpeningShowsTheInterstitial() {
        // Openings 1 to 5 each leave the stored count at opening + 1, so the first stores "2" and
        // the fifth stores "6". The sixth opening clears the key. Because the search loop ends
        // with the key cleared, the category screen goes through the same sequence from nothing.
        for (Class<? extends AppCompatActivity> screen : new Class[]{ActivitySearch.class, WallpaperCategory.class}) {
            for (int opening = 1; opening <= 5; opening++) {
                assertEquals(View.VISIBLE, open(screen).findViewById(R.id.adView).getVisibility());
                assertEquals(String.valueOf(opening + 1), counter.getString("text", null));
            }
            open(screen);
            assertNull(counter.getString("text", null));
        }
    }

    @Test
    public void aSubscriptionHidesTheBannerAndSkipsTheInterstitial() {
        // The test treats setSubs(false) as the bought state. With it, the banner is gone on both
        // screens and no count is ever stored.
        new SharedPref(RuntimeEnvironment.getApplication()).setSubs(false);
        for (Class<? extends AppCompatActivity> screen : new Class[]{ActivitySearch.class, WallpaperCategory.class}) {
            assertEquals(View.GONE, open(screen).findViewById(R.id.adView).getVisibility());
        }
        assertNull(counter.getString("text", null));
    }
}
