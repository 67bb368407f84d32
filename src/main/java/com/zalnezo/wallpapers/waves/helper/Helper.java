package com.zalnezo.wallpapers.waves.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.zalnezo.wallpapers.waves.activity.ActivityFavorite;

/**
 * Status and navigation bar looks that the screens share.
 */
public class Helper {

    /**
     * Transparent bars over the screen's own background; dark icons on the light theme.
     */
    public static void transparentStatusBarNavigation(Activity activity) {
        ActivityFavorite.setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        if (!new SharedPref(activity).loadNightModeState()) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void amoledStatusBarNavigation(Activity activity) {
        ActivityFavorite.amoledStatusBarNavigation(activity);
    }

    /**
     * Transparent bars, with the settings screen's collapsing header drawn under the status bar.
     */
    public static void transparentStatusBarNSetting(Activity activity) {
        transparentStatusBarNavigation(activity);
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
