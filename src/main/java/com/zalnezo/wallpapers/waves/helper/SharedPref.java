package com.zalnezo.wallpapers.waves.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnezo.wallpapers.waves.Config;

/**
 * The app's settings, kept in the preferences file Config.PREF_FILE.
 */
public class SharedPref {

    SharedPreferences mySharedPref;

    public SharedPref(Context context) {
        mySharedPref = context.getSharedPreferences(Config.PREF_FILE, Context.MODE_PRIVATE);
    }

    public void setNightModeState(Boolean state) {
        mySharedPref.edit().putBoolean("NightMode", state).apply();
    }

    public Boolean loadNightModeState() {
        return mySharedPref.getBoolean("NightMode", Config.DARK_DEFAULT);
    }

    public void setDefaultAmoled(Boolean state) {
        mySharedPref.edit().putBoolean("Amoled", state).apply();
    }

    public Boolean loadAmoled() {
        return mySharedPref.getBoolean("Amoled", Config.AMOLED_DEFAULT);
    }

    /**
     * Whether the theme follows the system's.
     */
    public void setDefault(Boolean state) {
        mySharedPref.edit().putBoolean("Default", state).apply();
    }

    public void SetFont(String font) {
        mySharedPref.edit().putString("Font", font).apply();
    }

    /**
     * The font key, "" while none is chosen.
     */
    public String getFont() {
        return mySharedPref.getString("Font", "");
    }

    /**
     * The auto-change interval in milliseconds, one of Config's durations.
     */
    public void setDuration(int duration) {
        mySharedPref.edit().putInt("Duration", duration).apply();
    }

    public int getDuration() {
        return mySharedPref.getInt("Duration", Config.five_min);
    }

    /**
     * "home_screen_conf", "lock_screen_conf" or "set_both_conf": the screens that auto-change sets.
     */
    public void setApplyScreen(String screen) {
        mySharedPref.edit().putString("ApplyScreen", screen).apply();
    }

    public String getApplyScreen() {
        return mySharedPref.getString("ApplyScreen", "set_both_conf");
    }

    /**
     * "On" or "Off", as the auto-change switch was last left.
     */
    public void SetAuto(String state) {
        mySharedPref.edit().putString("Auto", state).apply();
    }

    public void setSubs(Boolean state) {
        mySharedPref.edit().putBoolean("Subs", state).apply();
    }

    /**
     * True while no subscription is bought: the screens show ads then.
     */
    public Boolean getSubs() {
        return mySharedPref.getBoolean("Subs", true);
    }
}
