/*
 * Runs the app's settings screen: it reads stored choices through SharedPref and a separate
 * preferences file, shows them in rows and dialogs, and writes back what the user picks. Theme,
 * AMOLED and font changes, and turning auto-change off, each store the value, finish this activity
 * and start SplashScreen so the app comes back up with it. Duration and apply-screen choices are
 * only stored and shown, with no restart. The auto-change switch starts or stops
 * MyForegroundService, and its first state comes from whether that service is found running. A
 * cache row measures the internal and external cache directories and can delete both.
 */
package com.zalnezo.wallpapers.waves.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.Helper;
import com.zalnezo.wallpapers.waves.helper.SharedPref;
import com.zalnezo.wallpapers.waves.services.MyForegroundService;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.commons.io.FileUtils;

/**
 * Views and counters are fields so the anonymous listeners wired in onCreate can still read and
 * change them after onCreate returns.
 */
public class ActivitySettings extends AppCompatActivity {
    SharedPref sharedPref;
    MaterialSwitch switch_to_auto;
    MaterialSwitch switch_theme;
    /**
     * Index of the stored duration in choices_duration, 0 to 8, used as the preselected row of the
     * duration dialog; it keeps its previous value (0 at first) when the stored duration matches
     * none of the Config values.
     */
    int counter;
    /**
     * Index of the stored font key in choices_font, 0 to 5, used as the preselected row of the
     * font dialog; an unknown key leaves it unchanged.
     */
    int counter_f;
    /**
     * 0 for the home screen key, 1 for the lock screen key, 2 for anything else, including no
     * stored value.
     */
    int counter_apply;

    /**
     * Replaced by showPremiumGoDialog on each call; that dialog's dismiss listeners go through
     * this field, so they always close the most recent one.
     */
    Dialog dialog;

    MaterialToolbar materialToolbar;
    ImageView btn_clear_cache;
    LinearLayout btn_privacy_policy;
    LinearLayout btn_ask;

    MaterialTextView txt_cache_size;

    /**
     * Raw stored theme index as a string, read from SHARED_PREFS in onCreate and parsed into the
     * dialog's preselected row.
     */
    String updated;
    /**
     * Stored label of the chosen theme, shown in theme_text_mode.
     */
    String updated_text;
    MaterialTextView theme_text_mode;

    /**
     * Name of the preferences file this activity opens directly with getSharedPreferences; TEXT
     * stores the theme row index as a string and TEXT_MODE stores that row's label.
     */
    public static final String SHARED_PREFS = "save_values";
    public static final String TEXT = "text";
    public static final String TEXT_MODE = "text_mode";

    /**
     * Confirms first; on yes it deletes both cache directories at once on the main thread, then
     * shows a non-cancelable progress dialog and later sets the size text to a fixed "0 Bytes"
     * rather than measuring again. An IOException is only printed, and the progress dialog and the
     * cleared message still follow.
     */
    private void clearCache() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setMessage(R.string.msg_clear_cache);
        dialogBuilder.setPositiveButton(R.string.option_yes, (dialog, which) -> {
            try {
                // deleteDirectory removes each directory itself along with everything under it,
                // not only the files inside.
                FileUtils.deleteDirectory(getCacheDir());
                FileUtils.deleteDirectory(getExternalCacheDir());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The progress dialog appears only after both deletions have returned; it stays up for
            // the delay below and cannot be dismissed by the user.
            final ProgressDialog dialog1 = new ProgressDialog(ActivitySettings.this);
            dialog1.setTitle(R.string.msg_clearing_cache);
            dialog1.setMessage(getString(R.string.msg_please_wait));
            dialog1.setCancelable(false);
            dialog1.show();

            // The handler is bound to the main looper so the delayed runnable may update the text
            // view and dismiss the dialog.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                // Report the cleared cache after 3 s
                txt_cache_size.setText(getResources().getString(R.string.sub_setting_clear_cache_start) + " 0 Bytes " + getResources().getString(R.string.sub_setting_clear_cache_end));
                Toast.makeText(ActivitySettings.this, getString(R.string.msg_cache_cleared), Toast.LENGTH_SHORT).show();
                dialog1.dismiss();
            }, 3000);
        });
        // A null listener means Cancel only closes the dialog and nothing is deleted.
        dialogBuilder.setNegativeButton(R.string.dialog_option_cancel, null);
        dialogBuilder.show();
    }

    /**
     * Sums file lengths under dir by recursing into each subdirectory; a null dir, or one whose
     * listing fails, counts as 0, and entries that are neither file nor directory are skipped.
     * Example: a.txt of 100 bytes plus sub/b of 50 bytes gives 150.
     */
    public long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null when dir is not a directory or cannot be read, which the next
        // line turns into a size of 0.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return size;
        for (File file : files) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Indexed by how many times 1024 divides into the size, so the lookup stays within 0 to 4 only
     * for sizes below 1024^5 bytes.
     */
    private static final String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB"};

    /**
     * Picks the unit as floor(log base 1024 of size) and divides by that power of 1024, keeping at
     * most one decimal with grouping separators. Example: 1536 gives 1.06, floored to 1, and
     * 1536/1024 = 1.5, so "1.5 KB"; 5,000,000 gives 2, and 5,000,000/1,048,576 ≈ 4.77, so "4.8
     * MB"; 1023 gives "1,023 Bytes".
     */
    public static String readableFileSize(long size) {
        // Handled before the logarithm, which would give negative infinity for 0 and NaN for
        // negative sizes.
        if (size <= 0) return "0 Bytes";
        // The integer cast floors the ratio, choosing the largest unit whose value is at least 1.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Needs txt_cache_size assigned first, which onCreate does just before calling it; the shown
     * size is the internal and external caches added together, with a missing external cache
     * counting as 0 through getDirSize.
     */
    private void initializeCache() {
        txt_cache_size.setText(getString(R.string.sub_setting_clear_cache_start) + " " + readableFileSize(getDirSize(getCacheDir()) + getDirSize(getExternalCacheDir())) + " " + getString(R.string.sub_setting_clear_cache_end));
    }

    /**
     * Builds a custom dialog from the remove-ads layout and reuses its parts: the cancel view is
     * hidden, the watch-ads button is relabelled "CANCEL" and only dismisses, and the remove-ads
     * view opens PremiumActivity. The WRAP_CONTENT size is copied from the window's attributes and
     * applied after show().
     */
    private void showPremiumGoDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove_ads);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Only the AMOLED flag is checked here, whereas onCreate needs both AMOLED and night mode
        // before it paints the dark background.
        if (sharedPref.loadAmoled()) {
            dialog.findViewById(R.id.prem_fun_dialog).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
        }
        // This listener is set but the view is hidden a few lines below, so dismissal goes through
        // the relabelled button instead.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        (dialog.findViewById(R.id.remove_ads)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it is still open when the user returns from
                // PremiumActivity.
                Intent intent = new Intent(ActivitySettings.this, PremiumActivity.class);
                startActivity(intent);
            }
        });
        (dialog.findViewById(R.id.cancel)).setVisibility(View.GONE);
        MaterialTextView txt_wall_func = dialog.findViewById(R.id.txt_wall_func);
        txt_wall_func.setText("This Function is Premium");
        // The button from the layout is turned into the visible cancel action by its new label and
        // the dismiss listener below.
        MaterialButton btn_watch_ads_to_action = dialog.findViewById(R.id.watch_ads_to_action);
        btn_watch_ads_to_action.setText("CANCEL");
        (dialog.findViewById(R.id.watch_ads_to_action)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Returns true when the permission is already granted; otherwise it sends an asynchronous
     * request and returns false, which only means a request went out, not that the user refused.
     */
    public boolean checkPermissions(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else return true;
    }

    /**
     * Walks the system's list of running services and matches MyForegroundService by class name.
     * From Android 8 on, this list holds only the calling app's own services, which still covers
     * this one.
     */
    public boolean foregroundServiceRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyForegroundService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls finish() and then overridePendingTransition so the closing screen uses the
     * slide-left/slide-right animation; the toolbar's navigation button is routed here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The toolbar's one item opens the premium dialog, the way to PremiumActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item gets no id, so onOptionsItemSelected cannot tell items apart and handles any
        // selection as this one.
        menu.add(R.string.remove_ads).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Returns true for every item without looking at its id, since the only item added is the
     * remove-ads one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showPremiumGoDialog();
        return true;
    }

    /**
     * Order matters here: setContentView comes before every findViewById, sharedPref is created
     * before any stored value is read, each switch is set to its stored state before its listener
     * is attached, and txt_cache_size is assigned before initializeCache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Helper.transparentStatusBarNSetting(this);
        sharedPref = new SharedPref(this);
        switch_to_auto = findViewById(R.id.switch_to_start_autochange);
        // Placeholder so the field is never null; showPremiumGoDialog replaces it with the real
        // dialog.
        dialog = new Dialog(this);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingtoolbarlayout);
        // The stored night flag sets the app-wide night mode, and only in night mode is the
        // use_black row, which holds the AMOLED switch, made visible.
        if (sharedPref.loadNightModeState()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            RelativeLayout useBlack = findViewById(R.id.use_black);
            useBlack.setVisibility(View.VISIBLE);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        switch_to_auto.setEnabled(true);

        switch_theme = findViewById(R.id.switch_to_amoled);
        // Single & evaluates both reads; AMOLED styling is applied only when both the AMOLED flag
        // and night mode are true, painting the coordinator, app bar, toolbar and both collapsing
        // scrims in the dark shadow color.
        if (sharedPref.loadAmoled() & sharedPref.loadNightModeState()) {
            switch_theme.setChecked(true);
            setTheme(R.style.amoled_theme);

            findViewById(R.id.coordinator).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.appbarlayout).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));

            Helper.amoledStatusBarNavigation(this);

            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.md_theme_dark_shadow));
            collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.md_theme_dark_shadow));
        }
        // Attached after the stored state is restored above, so that setChecked(true) does not
        // fire this listener and restart the app during onCreate. Either toggle stores the new
        // flag and restarts through SplashScreen.
        switch_theme.setOnCheckedChangeListener((compoundButton, b) -> {
            Log.e("INFO", String.valueOf(b));
            if (b) {
                findViewById(R.id.coordinator).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
                sharedPref.setDefaultAmoled(true);
                setTheme(R.style.amoled_theme);
                finish();
                startActivity(new Intent(this, SplashScreen.class));
            } else {
                findViewById(R.id.coordinator).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_inverseOnSurface));
                sharedPref.setDefaultAmoled(false);
                finish();
                startActivity(new Intent(this, SplashScreen.class));
            }
        });

        // The switch mirrors whether the service is actually running, not the stored On/Off text;
        // when it is, the duration and apply-screen rows are shown. Set before the listener below
        // so restoring it neither starts nor stops the service.
        if (foregroundServiceRunning()) {
            switch_to_auto.setChecked(true);
            RelativeLayout auto_change = findViewById(R.id.auto_change);
            auto_change.setVisibility(View.VISIBLE);
            RelativeLayout linear_apply_image = findViewById(R.id.apply_selection);
            linear_apply_image.setVisibility(View.VISIBLE);
        } else {
            switch_to_auto.setChecked(false);
        }
        // Turning on shows the two rows, stores "On", asks for the notification permission and
        // starts the service without restarting; turning off hides the rows, stops the service,
        // stores "Off" and restarts through SplashScreen.
        switch_to_auto.setOnCheckedChangeListener((compoundButton, b) -> {
            Log.e("INFO", String.valueOf(b));
            if (b) {
                RelativeLayout auto_change = findViewById(R.id.auto_change);
                auto_change.setVisibility(View.VISIBLE);

                RelativeLayout linear_apply_image = findViewById(R.id.apply_selection);
                linear_apply_image.setVisibility(View.VISIBLE);

                sharedPref.SetAuto("On");
                // The service's notification needs this permission from Android 13 on.
                checkPermissions(Manifest.permission.POST_NOTIFICATIONS, 1);
                startService(new Intent(this, MyForegroundService.class));
            } else {
                RelativeLayout auto_change = findViewById(R.id.auto_change);
                auto_change.setVisibility(View.GONE);

                RelativeLayout linear_apply_image = findViewById(R.id.apply_selection);
                linear_apply_image.setVisibility(View.GONE);

                // The service is stopped before "Off" is stored and before this activity finishes.
                stopService(new Intent(this, MyForegroundService.class));
                sharedPref.SetAuto("Off");
                finish();
                startActivity(new Intent(this, SplashScreen.class));
            }
        });

        // The order of these labels fixes counter_f: index 0 to 5 here matches the stored keys and
        // the switch cases in the font dialog.
        final CharSequence[] choices_font = {"Uni Sans", "Helvetica", "Lato", "ManRope", "Titillium", "Nothing"};
        // The condition holds for every combination of the two flags, so the font block always
        // runs.
        if (sharedPref.loadNightModeState() | !sharedPref.loadNightModeState() | sharedPref.loadAmoled() | !sharedPref.loadAmoled()) {
            // Maps the stored font key to the row label, a theme style, the toolbar's expanded and
            // collapsed title styles, and counter_f; a key outside the six known ones changes none
            // of them.
            if (sharedPref.getFont().equals("unisans")) {
                MaterialTextView font_selected = findViewById(R.id.font_selected);
                font_selected.setText("Uni Sans");
                setTheme(R.style.uni_sans);
                collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.uni_sans);
                collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.uni_sans);
                counter_f = 0;
            } else if (sharedPref.getFont().equals("helvetica")) {
                MaterialTextView font_selected = findViewById(R.id.font_selected);
                font_selected.setText("Helvetica");
                setTheme(R.style.helvetica);
                collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.helvetica);
                collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.helvetica);
                counter_f = 1;
            } else if (sharedPref.getFont().equals("lato")) {
                MaterialTextView font_selected = findViewById(R.id.font_selected);
                font_selected.setText("Lato");
                setTheme(R.style.lato);
                collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.lato);
                collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.lato);
                counter_f = 2;
            } else if (sharedPref.getFont().equals("manrope")) {
                MaterialTextView font_selected = findViewById(R.id.font_selected);
                font_selected.setText("ManRope");
                setTheme(R.style.manrope);
                collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.manrope);
                collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.manrope);
                counter_f = 3;
            } else if (sharedPref.getFont().equals("titillium")) {
                MaterialTextView font_selected = findViewById(R.id.font_selected);
                font_selected.setText("Titillium");
                setTheme(R.style.titleium);
                collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.titleium);
                collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.titleium);
                counter_f = 4;
            } else if (sharedPref.getFont().equals("nothing")) {
                MaterialTextView font_selected = findViewById(R.id.font_selected);
                font_selected.setText("Nothing");
                setTheme(R.style.nothing);
                collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.nothing);
                collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.nothing);
                counter_f = 5;
            }
        }
        (findViewById(R.id.font_change)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialAlertDialogBuilder alertDialog2 = new MaterialAlertDialogBuilder(ActivitySettings.this);
                if (sharedPref.loadNightModeState() | !sharedPref.loadNightModeState() | sharedPref.loadAmoled() | !sharedPref.loadAmoled()) {
                    if (sharedPref.getFont().equals("unisans")) {
                        MaterialTextView font_selected = findViewById(R.id.font_selected);
                        font_selected.setText("Uni Sans");
                        setTheme(R.style.uni_sans);
                        counter_f = 0;
                    } else if (sharedPref.getFont().equals("helvetica")) {
                        MaterialTextView font_selected = findViewById(R.id.font_selected);
                        font_selected.setText("Helvetica");
                        setTheme(R.style.helvetica);
                        counter_f = 1;
                    } else if (sharedPref.getFont().equals("lato")) {
                        MaterialTextView font_selected = findViewById(R.id.font_selected);
                        font_selected.setText("Lato");
                        setTheme(R.style.lato);
                        counter_f = 2;
                    } else if (sharedPref.getFont().equals("manrope")) {
                        MaterialTextView font_selected = findViewById(R.id.font_selected);
                        font_selected.setText("ManRope");
                        setTheme(R.style.manrope);
                        counter_f = 3;
                    } else if (sharedPref.getFont().equals("titillium")) {
                        MaterialTextView font_selected = findViewById(R.id.font_selected);
                        font_selected.setText("Titillium");
                        setTheme(R.style.titleium);
                        counter_f = 4;
                    } else if (sharedPref.getFont().equals("nothing")) {
                        MaterialTextView font_selected = findViewById(R.id.font_selected);
                        font_selected.setText("Nothing");
                        setTheme(R.style.nothing);
                        counter_f = 5;
                    }
                }
                alertDialog2.setTitle("Fonts")
                        .setNegativeButton(R.string.cancel, null)
                        .setSingleChoiceItems(choices_font, counter_f, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // setSingleChoiceItems preselects counter_f, so a row is already
                                // checked when OK is pressed. Example: stored "lato" gives
                                // counter_f 2, so Lato is checked; picking Titillium gives
                                // position 4, which stores "titillium".
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                Toast.makeText(ActivitySettings.this, choices_font[selectedPosition], Toast.LENGTH_LONG).show();
                                switch (selectedPosition) {
                                    case 0:
                                        MaterialTextView font_selected = findViewById(R.id.font_selected);
                                        font_selected.setText("Uni Sans");
                                        sharedPref.SetFont("unisans");
                                        setTheme(R.style.uni_sans);
                                        // The key is stored before finish(), so it is already
                                        // saved when SplashScreen starts; each of the six cases
                                        // follows this store, finish, restart order.
                                        finish();
                                        Intent intent = new Intent(ActivitySettings.this, SplashScreen.class);
                                        ActivitySettings.this.startActivity(intent);
                                        break;
                                    case 1:
                                        MaterialTextView font_selected1 = findViewById(R.id.font_selected);
                                        font_selected1.setText("Helvetica");
                                        sharedPref.SetFont("helvetica");
                                        setTheme(R.style.helvetica);
                                        finish();
                                        Intent intent1 = new Intent(ActivitySettings.this, SplashScreen.class);
                                        ActivitySettings.this.startActivity(intent1);
                                        break;
                                    case 2:
                                        MaterialTextView font_selected2 = findViewById(R.id.font_selected);
                                        font_selected2.setText("Lato");
                                        sharedPref.SetFont("lato");
                                        setTheme(R.style.lato);
                                        finish();
                                        Intent intent2 = new Intent(ActivitySettings.this, SplashScreen.class);
                                        ActivitySettings.this.startActivity(intent2);
                                        break;
                                    case 3:
                                        MaterialTextView font_selected3 = findViewById(R.id.font_selected);
                                        font_selected3.setText("Manrope");
                                        sharedPref.SetFont("manrope");
                                        setTheme(R.style.manrope);
                                        finish();
                                        Intent intent3 = new Intent(ActivitySettings.this, SplashScreen.class);
                                        ActivitySettings.this.startActivity(intent3);
                                        break;
                                    case 4:
                                        MaterialTextView font_selected4 = findViewById(R.id.font_selected);
                                        font_selected4.setText("Titillium");
                                        sharedPref.SetFont("titillium");
                                        setTheme(R.style.titleium);
                                        finish();
                                        Intent intent4 = new Intent(ActivitySettings.this, SplashScreen.class);
                                        ActivitySettings.this.startActivity(intent4);
                                        break;
                                    case 5:
                                        MaterialTextView font_selected5 = findViewById(R.id.font_selected);
                                        font_selected5.setText("Nothing");
                                        sharedPref.SetFont("nothing");
                                        setTheme(R.style.nothing);
                                        finish();
                                        Intent intent5 = new Intent(ActivitySettings.this, SplashScreen.class);
                                        ActivitySettings.this.startActivity(intent5);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });


        // Order fixes counter: index 0 to 8 here lines up with the Config constants compared below
        // and the cases in the duration dialog.
        final CharSequence[] choices_duration = {
                getResources().getString(R.string.five_min),
                getResources().getString(R.string.ten_min),
                getResources().getString(R.string.fifteen_min),
                getResources().getString(R.string.thirty_minutes),
                getResources().getString(R.string.forty_five_min),
                getResources().getString(R.string.one_hour),
                getResources().getString(R.string.three_hour),
                getResources().getString(R.string.twelve_hour),
                getResources().getString(R.string.twenty_four_hour),
        };
        // Compared with == against each Config constant in turn; if none match, the label keeps
        // its layout text and counter keeps its value.
        if (sharedPref.getDuration() == Config.five_min) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.five_min);
            counter = 0;
        } else if (sharedPref.getDuration() == Config.ten_min) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.ten_min);
            counter = 1;
        } else if (sharedPref.getDuration() == Config.fifteen_min) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.fifteen_min);
            counter = 2;
        } else if (sharedPref.getDuration() == Config.thirty_minutes) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.thirty_minutes);
            counter = 3;
        } else if (sharedPref.getDuration() == Config.forty_five_min) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.forty_five_min);
            counter = 4;
        } else if (sharedPref.getDuration() == Config.one_hour) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.one_hour);
            counter = 5;
        } else if (sharedPref.getDuration() == Config.three_hour) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.three_hour);
            counter = 6;
        } else if (sharedPref.getDuration() == Config.twelve_hour) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.twelve_hour);
            counter = 7;
        } else if (sharedPref.getDuration() == Config.twenty_four_hour) {
            MaterialTextView select_duration = findViewById(R.id.select_duration);
            select_duration.setText(R.string.twenty_four_hour);
            counter = 8;
        }
        (findViewById(R.id.auto_change)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialAlertDialogBuilder alertDialog2 = new MaterialAlertDialogBuilder(ActivitySettings.this);
                if (sharedPref.getDuration() == Config.five_min) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.five_min);
                    counter = 0;
                } else if (sharedPref.getDuration() == Config.ten_min) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.ten_min);
                    counter = 1;
                } else if (sharedPref.getDuration() == Config.fifteen_min) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.fifteen_min);
                    counter = 2;
                } else if (sharedPref.getDuration() == Config.thirty_minutes) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.thirty_minutes);
                    counter = 3;
                } else if (sharedPref.getDuration() == Config.forty_five_min) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.forty_five_min);
                    counter = 4;
                } else if (sharedPref.getDuration() == Config.one_hour) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.one_hour);
                    counter = 5;
                } else if (sharedPref.getDuration() == Config.three_hour) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.three_hour);
                    counter = 6;
                } else if (sharedPref.getDuration() == Config.twelve_hour) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.twelve_hour);
                    counter = 7;
                } else if (sharedPref.getDuration() == Config.twenty_four_hour) {
                    MaterialTextView select_duration = findViewById(R.id.select_duration);
                    select_duration.setText(R.string.twenty_four_hour);
                    counter = 8;
                }
                alertDialog2.setTitle(R.string.duration)
                        .setNegativeButton(R.string.cancel, null)
                        .setSingleChoiceItems(choices_duration, counter, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Because counter is always 0 to 8 and preselects a row, the
                                // checked position here is a valid index into choices_duration.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                Toast.makeText(ActivitySettings.this, choices_duration[selectedPosition], Toast.LENGTH_LONG).show();
                                switch (selectedPosition) {
                                    case 0:
                                        MaterialTextView select_duration = findViewById(R.id.select_duration);
                                        select_duration.setText(R.string.five_min);
                                        sharedPref.setDuration(Config.five_min);
                                        break;
                                    case 1:
                                        MaterialTextView select_duration1 = findViewById(R.id.select_duration);
                                        select_duration1.setText(R.string.ten_min);
                                        sharedPref.setDuration(Config.ten_min);
                                        break;
                                    case 2:
                                        MaterialTextView select_duration2 = findViewById(R.id.select_duration);
                                        select_duration2.setText(R.string.fifteen_min);
                                        sharedPref.setDuration(Config.fifteen_min);
                                        break;
                                    case 3:
                                        MaterialTextView select_duration3 = findViewById(R.id.select_duration);
                                        select_duration3.setText(R.string.thirty_minutes);
                                        sharedPref.setDuration(Config.thirty_minutes);

                                        break;
                                    case 4:
                                        MaterialTextView select_duration4 = findViewById(R.id.select_duration);
                                        select_duration4.setText(R.string.forty_five_min);
                                        sharedPref.setDuration(Config.forty_five_min);

                                        break;
                                    case 5:
                                        MaterialTextView select_duration5 = findViewById(R.id.select_duration);
                                        select_duration5.setText(R.string.one_hour);
                                        sharedPref.setDuration(Config.one_hour);
                                        break;
                                    case 6:
                                        MaterialTextView select_duration6 = findViewById(R.id.select_duration);
                                        select_duration6.setText(R.string.three_hour);
                                        sharedPref.setDuration(Config.three_hour);

                                        break;
                                    case 7:
                                        MaterialTextView select_duration7 = findViewById(R.id.select_duration);
                                        select_duration7.setText(R.string.twelve_hour);
                                        sharedPref.setDuration(Config.twelve_hour);

                                        break;
                                    case 8:
                                        MaterialTextView select_duration8 = findViewById(R.id.select_duration);
                                        select_duration8.setText(R.string.twenty_four_hour);
                                        sharedPref.setDuration(Config.twenty_four_hour);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        // "home_screen_conf" maps to 0, "lock_screen_conf" to 1, and any other value to 2
        // ("Both"). The literal is on the left of equals, so a null stored value also falls to
        // Both.
        if ("home_screen_conf".equals(sharedPref.getApplyScreen())) {
            counter_apply = 0;
            MaterialTextView apply_text = findViewById(R.id.apply_text);
            apply_text.setText("HomeScreen");
        } else if ("lock_screen_conf".equals(sharedPref.getApplyScreen())) {
            counter_apply = 1;
            MaterialTextView apply_text = findViewById(R.id.apply_text);
            apply_text.setText("LockScreen");
        } else {
            counter_apply = 2;
            MaterialTextView apply_text = findViewById(R.id.apply_text);
            apply_text.setText("Both");
        }
        // Order matches counter_apply: 0 home, 1 lock, 2 both.
        final CharSequence[] choices_apply = {"HomeScreen", "LockScreen", "Both"};
        (findViewById(R.id.apply_selection)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialAlertDialogBuilder alertDialog2 = new MaterialAlertDialogBuilder(ActivitySettings.this);
                if ("home_screen_conf".equals(sharedPref.getApplyScreen())) {
                    counter_apply = 0;
                    MaterialTextView apply_text = findViewById(R.id.apply_text);
                    apply_text.setText("HomeScreen");
                } else if ("lock_screen_conf".equals(sharedPref.getApplyScreen())) {
                    counter_apply = 1;
                    MaterialTextView apply_text = findViewById(R.id.apply_text);
                    apply_text.setText("LockScreen");
                } else {
                    counter_apply = 2;
                    MaterialTextView apply_text = findViewById(R.id.apply_text);
                    apply_text.setText("Both");
                }
                alertDialog2.setTitle(R.string.apply_screen)
                        .setNegativeButton(R.string.cancel, null)
                        .setSingleChoiceItems(choices_apply, counter_apply, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                Toast.makeText(ActivitySettings.this, choices_apply[selectedPosition], Toast.LENGTH_LONG).show();
                                switch (selectedPosition) {
                                    case 0:
                                        sharedPref.setApplyScreen("home_screen_conf");
                                        MaterialTextView apply_text = findViewById(R.id.apply_text);
                                        apply_text.setText("HomeScreen");
                                        break;
                                    case 1:
                                        sharedPref.setApplyScreen("lock_screen_conf");
                                        MaterialTextView apply_text1 = findViewById(R.id.apply_text);
                                        apply_text1.setText("LockScreen");
                                        break;
                                    case 2:
                                        sharedPref.setApplyScreen("set_both_conf");
                                        MaterialTextView apply_text2 = findViewById(R.id.apply_text);
                                        apply_text2.setText("Both");
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
        // Assigned here, after the listeners are wired and before initializeCache; clearCache's
        // delayed update also writes to this view.
        txt_cache_size = findViewById(R.id.txt_cache_size);
        theme_text_mode = findViewById(R.id.theme_text_mode);
        initializeCache();
        materialToolbar = findViewById(R.id.toolbar);
        // Making the toolbar the action bar is what puts the onCreateOptionsMenu item on it; the
        // navigation button reuses onBackPressed so it gets the same slide animation.
        setSupportActionBar(materialToolbar);
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_clear_cache = findViewById(R.id.btn_clear_cache);
        btn_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        btn_ask = findViewById(R.id.btn_ask);
        btn_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "message/rfc822" type limits the chooser to apps that handle mail; the
                // recipient comes from string resources and the subject and body are fixed
                // placeholders.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                email.putExtra(Intent.EXTRA_TEXT, "Write your message...");
                // If no activity can take the intent, the exception is caught and the tap does
                // nothing.
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

        btn_privacy_policy = findViewById(R.id.btn_privacy_policy);
        btn_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the policy address from string resources in whichever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                startActivity(intent);
            }
        });
        MaterialTextView copyright_contant = findViewById(R.id.copyright_contant);
        copyright_contant.setText(getResources().getString(R.string.private_copyright));

        // Row 0 is dark and row 1 is light; the index stored under TEXT refers to this order.
        final CharSequence[] choices = {
                getResources().getString(R.string.dark_theme),
                getResources().getString(R.string.light_theme)
        };

        // Local and never reassigned, so the listener below captures it; it stays at the value
        // read here, which holds because every choice finishes this activity.
        int counter_dark_light;
        // Until a choice is saved, TEXT defaults to "0" and TEXT_MODE to the dark label, so the
        // dialog preselects Dark and the row reads Dark whatever SharedPref's night flag says.
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        updated = sharedPreferences.getString(TEXT, "0");
        // parseInt relies on TEXT holding a number; this screen only writes it as String.valueOf
        // of the chosen row index.
        counter_dark_light = Integer.parseInt(updated);
        String title = getResources().getString(R.string.theme_Setting);
        String cancel = getResources().getString(R.string.cancel);
        updated_text = sharedPreferences.getString(TEXT_MODE, getResources().getString(R.string.dark_theme));

        theme_text_mode.setText(updated_text);
        findViewById(R.id.linear_themes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MaterialAlertDialogBuilder(ActivitySettings.this)
                        .setTitle(title)
                        .setNegativeButton(cancel, null)
                        .setSingleChoiceItems(choices, counter_dark_light, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                // Guards the lookup below, since getCheckedItemPosition returns -1
                                // when no row is checked.
                                if (selectedPosition != -1) {
                                    Toast.makeText(ActivitySettings.this, choices[selectedPosition], Toast.LENGTH_LONG).show();
                                    SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString(TEXT, String.valueOf(selectedPosition));
                                    // The items come from getString, so each one is a String and
                                    // the cast holds.
                                    editor.putString(TEXT_MODE, (String) choices[selectedPosition]);
                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so reads in the same process
                                    // already see the new index.
                                    editor.apply();
                                    switch (selectedPosition) {
                                        case 0:
                                            // Dark stores the night flag and sets night mode
                                            // before restarting through SplashScreen; the AMOLED
                                            // flag is left as it was.
                                            sharedPref.setNightModeState(true);
                                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                            theme_text_mode.setText(getResources().getString(R.string.dark_theme));
                                            finish();
                                            Intent intent = new Intent(ActivitySettings.this, SplashScreen.class);
                                            ActivitySettings.this.startActivity(intent);
                                            break;
                                        case 1:
                                            sharedPref.setNightModeState(false);
                                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                            // Choosing light mode clears the AMOLED flag and
                                            // unchecks its switch. The switch's listener, which
                                            // would finish and start SplashScreen a second time,
                                            // is taken off first.
                                            switch_theme.setOnCheckedChangeListener(null);
                                            // Unchecking happens with no listener attached, so
                                            // only this branch's restart runs; the AMOLED flag is
                                            // cleared next so light mode never starts with AMOLED
                                            // stored.
                                            switch_theme.setChecked(false);
                                            sharedPref.setDefaultAmoled(false);
                                            theme_text_mode.setText(getResources().getString(R.string.light_theme));
                                            finish();
                                            Intent intent1 = new Intent(ActivitySettings.this, SplashScreen.class);
                                            ActivitySettings.this.startActivity(intent1);
                                            break;
                                        default:
                                            sharedPref.setDefault(true);
                                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                            break;
                                    }
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
