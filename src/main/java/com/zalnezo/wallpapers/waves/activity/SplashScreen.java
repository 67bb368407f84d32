/*
 * Shows the launch screen: it reads saved preferences to pick a font theme, night mode and an
 * optional AMOLED black background, then closes itself after Config.SPLASH_TIME milliseconds and
 * opens MainActivity. All of these look settings come from the one SharedPref created in onCreate,
 * and the font theme has to be chosen before setContentView inflates the layout.
 */
package com.zalnezo.wallpapers.waves.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.BillingClient;
import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.Helper;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

public class SplashScreen extends AppCompatActivity {

    BillingClient billingClient;
    SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate so the window is already set up to draw
        // behind the system bars.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        sharedPref = new SharedPref(this);

        // Always true: the selected font theme is applied in every mode
        if (sharedPref.loadNightModeState() | !sharedPref.loadNightModeState() | sharedPref.loadAmoled() | !sharedPref.loadAmoled()) {
            // If the stored font name matches none of these six values, setTheme is not called and
            // the activity keeps its existing theme.
            if (sharedPref.getFont().equals("unisans")) {
                setTheme(R.style.uni_sans);
            } else if (sharedPref.getFont().equals("helvetica")) {
                setTheme(R.style.helvetica);
            } else if (sharedPref.getFont().equals("lato")) {
                setTheme(R.style.lato);
            } else if (sharedPref.getFont().equals("manrope")) {
                setTheme(R.style.manrope);
            } else if (sharedPref.getFont().equals("titillium")) {
                setTheme(R.style.titleium);
            } else if (sharedPref.getFont().equals("nothing")) {
                setTheme(R.style.nothing);
            }
        }
        // Inflation comes after the font theme is set, so the views pick up the chosen style's
        // attributes.
        setContentView(R.layout.activity_splash_screen);

        // Night mode is set process-wide through AppCompatDelegate, so later activities follow it
        // too; both branches also make the bars transparent.
        if (sharedPref.loadNightModeState()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            Helper.transparentStatusBarNavigation(this);
        } else if (!sharedPref.loadNightModeState()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            Helper.transparentStatusBarNavigation(this);
        }

        // AMOLED paints the splash background with the dark shadow colour and replaces the bar
        // styling applied just above.
        if (sharedPref.loadAmoled()) {
            findViewById(R.id.splash_bg).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            Helper.amoledStatusBarNavigation(this);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The splash finishes itself before launching, so it is not left on the back stack
                // behind MainActivity.
                finish();
                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                // In plain light mode only NEW_TASK is set; with night mode or AMOLED on,
                // CLEAR_TASK also removes any activities already in the task before MainActivity
                // starts.
                if (!sharedPref.loadAmoled() && !sharedPref.loadNightModeState()) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(i);
            }
        }, Config.SPLASH_TIME);

    }

}
