/*
 * Shows one wallpaper category as two swipeable tabs, random and recent, each backed by a fragment
 * that receives the category extras taken from the launching Intent. onCreate builds the tab and
 * pager pair, applies the saved font and AMOLED look, and loads a banner and an interstitial when
 * SharedPref.getSubs() returns true. loadInterstitialAdNetwork fills the shared mInterstitialAd
 * field. The delayed check in showInterstitialAdNetwork reads that field and shows the ad only
 * when a counter in the "sharedPrefs" file equals Config.INTERSTITIAL_INTERVAL_CLICK. MyAdapter
 * reads cat_id and the other category fields at the moment it builds each page.
 */
package com.zalnezo.wallpapers.waves.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.fragments.CatRandomFragment;
import com.zalnezo.wallpapers.waves.fragments.CatRecentFragment;
import com.zalnezo.wallpapers.waves.helper.Helper;
import com.zalnezo.wallpapers.waves.helper.SharedPref;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public class WallpaperCategory extends AppCompatActivity {

    /**
     * Name of the preferences file, and the key under which the interstitial counter is saved as a
     * decimal string.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String TEXT = "text";

    TabLayout tabLayout;
    ViewPager viewPager;
    String cat_id, cat_name, category_image, total_wallpaper;
    SharedPref sharedPref;
    CollapsingToolbarLayout collapsingToolbar;
    MaterialToolbar materialToolbar;
    private AdView mAdView;
    /**
     * Holds the loaded interstitial, or null before a load finishes, after a failed load and once
     * an ad has been shown.
     */
    InterstitialAd mInterstitialAd;

    private void loadInterstitialAdNetwork() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously with the ad unit from R.string.admob_interstitial_id; the result
        // arrives in one of the two callbacks below.
        InterstitialAd.load(this, getResources().getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal starts the next load, so a fresh ad can be ready for a later
                        // show.
                        loadInterstitialAdNetwork();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("Interstitial", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference on show keeps the same ad from being shown twice;
                        // a failure to show only logs and leaves the ad in place.
                        mInterstitialAd = null;
                        Log.d("Interstitial", "The ad was shown.");
                    }
                });
                Log.i("Interstitial", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("Interstitial", loadAdError.getMessage());
                mInterstitialAd = null;
                Log.d("Interstitial", "Failed load AdMob Interstitial Ad");
            }
        });
    }

    // Shows the interstitial on every sixth call, counting in shared preferences
    private void showInterstitialAdNetwork() {
        // The Config.DELAY_ADS delay gives the load started just before in onCreate time to
        // finish; if the ad is still null when this runs, nothing is shown and the counter stays
        // unchanged.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mInterstitialAd != null) {
                SharedPreferences preferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
                // A missing key reads as "1", so the count starts again at 1 after the clear
                // below.
                int productAdsCounter = Integer.parseInt(preferences.getString(TEXT, "1"));
                if (productAdsCounter == Config.INTERSTITIAL_INTERVAL_CLICK) {
                    mInterstitialAd.show(WallpaperCategory.this);
                    // clear() removes every key in this preferences file, not only the counter, so
                    // the next read falls back to the default "1".
                    preferences.edit().clear().apply();
                } else {
                    // Example: a stored "3" that does not equal the interval is saved back as "4"
                    // for the next visit.
                    productAdsCounter += 1;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(TEXT, String.valueOf(productAdsCounter));
                    editor.apply();
                }
            }
        }, Config.DELAY_ADS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with the slide_in_left and slide_out_right
        // animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.transparentStatusBarNavigation(this);
        setContentView(R.layout.activity_wallpaper_category);

        collapsingToolbar = findViewById(R.id.toolbar_layout);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        // Tab order fixes page positions: index 0 is random and index 1 is recent, matching the
        // switch in MyAdapter.getItem.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.title_random)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.title_recents)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tab count, here 2; a higher count would make getItem
        // return null for the extra positions.
        MyAdapter adapter = new MyAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The two listeners keep tabs and pages in step both ways: swiping updates the selected
        // tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        sharedPref = new SharedPref(this);
        // Always true: the selected font theme is applied in every mode
        if (sharedPref.loadNightModeState() | !sharedPref.loadNightModeState() | sharedPref.loadAmoled() | !sharedPref.loadAmoled()) {
            // Besides the theme, each font is applied to the collapsing toolbar title in both its
            // expanded and collapsed states; an unmatched name leaves the toolbar's default text
            // appearance.
            if (sharedPref.getFont().equals("unisans")) {
                setTheme(R.style.uni_sans);
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.uni_sans);
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.uni_sans);
            } else if (sharedPref.getFont().equals("helvetica")) {
                setTheme(R.style.helvetica);
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.helvetica);
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.helvetica);
            } else if (sharedPref.getFont().equals("lato")) {
                setTheme(R.style.lato);
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.lato);
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.lato);
            } else if (sharedPref.getFont().equals("manrope")) {
                setTheme(R.style.manrope);
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.manrope);
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.manrope);
            } else if (sharedPref.getFont().equals("titillium")) {
                setTheme(R.style.titleium);
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.titleium);
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.titleium);
            } else if (sharedPref.getFont().equals("nothing")) {
                setTheme(R.style.nothing);
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.nothing);
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.nothing);
            }
        }

        // The completion callback is empty, and the banner and interstitial requests below are
        // sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner and the interstitial both run only when getSubs() returns true; otherwise the
        // banner view is set to GONE and no interstitial is loaded.
        if (sharedPref.getSubs()) {
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        if (sharedPref.getSubs()) {
            loadInterstitialAdNetwork();
            showInterstitialAdNetwork();
        }

        Intent intent = this.getIntent();
        // If an extra is absent, getStringExtra returns null, and that null is passed on to the
        // fragments unchanged.
        cat_id = intent.getStringExtra("category_id");
        cat_name = intent.getStringExtra("category_name");
        category_image = intent.getStringExtra("category_image");
        total_wallpaper = intent.getStringExtra("total_wallpaper");

        materialToolbar = findViewById(R.id.toolbar);
        materialToolbar.setTitle(cat_name);
        // The navigation icon reuses onBackPressed, so the toolbar arrow and the system back key
        // both finish with the same slide animation.
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // AMOLED paints the app bar, the page background, the tabs and the collapsing toolbar,
        // including its scrim for the collapsed state, with the dark shadow colour.
        if (sharedPref.loadAmoled()) {
            findViewById(R.id.appbarlayout).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.relative_cat_bg).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.tab_layout).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.md_theme_dark_shadow));
            collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            setTheme(R.style.amoled_theme);
            Helper.amoledStatusBarNavigation(this);
        }

    }


    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * when a page is first created and each call returns a new fragment.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        private Context myContext;
        int totalTabs;

        public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
            super(fm);
            myContext = context;
            this.totalTabs = totalTabs;
        }

        @Override
        public int getCount() {
            return totalTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    CatRandomFragment randomFragment = new CatRandomFragment();
                    Bundle args0 = new Bundle();
                    // The Intent's category_id is handed on under the key cat_id; the other three
                    // extras keep their names.
                    args0.putString("cat_id", cat_id);
                    args0.putString("cat_name", cat_name);
                    args0.putString("category_image", category_image);
                    args0.putString("total_wallpaper", total_wallpaper);
                    randomFragment.setArguments(args0);
                    return randomFragment;

                case 1:
                    CatRecentFragment recentFragment = new CatRecentFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("cat_id", cat_id);
                    args1.putString("cat_name", cat_name);
                    args1.putString("category_image", category_image);
                    args1.putString("total_wallpaper", total_wallpaper);
                    recentFragment.setArguments(args1);
                    return recentFragment;
            }
            // Any position other than 0 or 1 returns null.
            return null;
        }

    }
}
