/*
 * Holds app-wide constants: timing values, feature switches, a preference file name, product
 * identifiers and strings computed at class initialisation through Dev.taiyab. SER, SERCAT,
 * CAT_URL and SM are each MAN followed by another Dev.taiyab result, so they share MAN's value as
 * a prefix.
 */
package com.zalnezo.wallpapers.waves;

import com.zalnezo.wallpapers.waves.helper.Dev;

public class Config {

    public static final String BASE_64 = "";

    public static final int SPLASH_TIME = 2200;
    public static final int LOAD_MORE = 150;
    public static final int SCROLL_PROGRESS_DUR = 1000;


    public static final int DELAY_ADS = 1000;
    public static final int INTERSTITIAL_INTERVAL_CLICK = 6;

    public static final String PREF_FILE = "MyPref";
    /**
     * Static fields initialise top to bottom, so MAN is set before the fields below read it;
     * declaring MAN after them would be an illegal forward reference.
     */
    public static final String MAN = Dev.taiyab("", Integer.parseInt("0"));
    public static final String SER = MAN + Dev.taiyab("", Integer.parseInt("0"));
    public static final String SERCAT = MAN + Dev.taiyab("", Integer.parseInt("0"));
    public static final String CAT_URL = MAN + Dev.taiyab("", Integer.parseInt("0"));
    public static final String CAT_IMAGE_URL = Dev.taiyab("", Integer.parseInt("0"));
    public static final String UPDATE_VIEW = Dev.taiyab("", Integer.parseInt("0"));

    public static final String MU = Dev.taiyab("", Integer.parseInt("0"));


    public static final String SM = MAN + Dev.taiyab("", Integer.parseInt("0"));

    public static final String ONESIGNAL_APP_ID = "";

    public static final boolean ENABLE_ADS = false;
    public static final boolean ENABLE_DOWNLOAD = true;
    public static final boolean DARK_DEFAULT = true; // default dark of the system
    public static final boolean AMOLED_DEFAULT = true; // default amoled
    public static final boolean ENABLE_RECENT_SLIDER = true; // ENABLE SLIDER RECENT ALBUM
    public static final boolean ENABLE_CAT_SLIDER = false; // ENABLE SLIDER CATEGORY ALBUM
    public static final int DEFAULT_POSITION_CURSOR = 1;



    public static int NATIVE_ADS_PER_ITEM = 100000;

    /**
     * Each duration equals minutes × 60 × 1000, for example 900000 = 15 × 60 × 1000, so these are
     * millisecond counts; unlike the constants above they are not final.
     */
    public static int five_min = 300000;
    public static int ten_min = 600000;
    public static int fifteen_min = 900000;
    public static int thirty_minutes = 1800000;
    public static int forty_five_min = 2700000;
    public static int one_hour = 3600000;
    public static int three_hour = 10800000;
    public static int twelve_hour = 43200000;
    public static int twenty_four_hour = 86400000;


    /**
     * These identifiers and the donation ones below are mutable statics, so any code can reassign
     * them at runtime.
     */
    public static String sub_1 = "subs_id1";
    public static String sub_2 = "subs_id";
    public static String premium_user = "premium_user_new";


    public static String don_1 = "donation1";
    public static String don_2 = "donation2";
    public static String don_3 = "donation3";
    public static String don_4 = "donation4";


}
