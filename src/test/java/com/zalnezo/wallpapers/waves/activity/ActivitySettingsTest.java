/*
 * Tests the settings screen without a server. Each switch or dialog choice is checked in
 * SharedPref and in the row's label. Where a choice ends the screen, the test also checks that the
 * screen is finishing and that SplashScreen was started. Before each test, the AppCompat delegates
 * that earlier screens left behind are cleared, because the theme choice changes night mode.
 */
package com.zalnezo.wallpapers.waves.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.TestSupport;
import com.zalnezo.wallpapers.waves.helper.SharedPref;
import com.zalnezo.wallpapers.waves.services.MyForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /**
     * Must run before this test builds any screen; TestSupport.forgetEarlierScreens explains what
     * would be recreated otherwise.
     */
    @Before
    public void forgetEarlierScreens() {
        TestSupport.forgetEarlierScreens();
    }

    /**
     * Created anew for each test instance. sharedPref reads back what the screens saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPref sharedPref = new SharedPref(app);

    private static ActivitySettings open() {
        return Robolectric.buildActivity(ActivitySettings.class).setup().get();
    }

    private static String label(ActivitySettings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row, picks the item at position in the dialog that opens, and confirms with OK
     * where the dialog has one.
     */
    private static void choose(ActivitySettings settings, int row, int position) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at the position, passing a null view and the position as its id. A
        // single-choice dialog may close on this click, hence the isShowing check before looking
        // for an OK button.
        dialog.getListView().performItemClick(null, position, position);
        if (dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs the work the click posted to the main looper, such as a restart, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the screen is finishing and that the next activity it started is SplashScreen.
     * Each call consumes that started intent, so it can be checked only once per screen.
     */
    private static void assertRestartedAtSplash(ActivitySettings settings) {
        assertTrue(settings.isFinishing());
        assertEquals(SplashScreen.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeAmoledAndFontChoicesSaveAndRestartAtSplash() {
        ActivitySettings settings = open();
        // With the default settings the AMOLED row is visible. Turning its switch off saves false
        // and restarts; turning it back on on a fresh screen saves true.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.use_black).getVisibility());
        ((MaterialSwitch) settings.findViewById(R.id.switch_to_amoled)).setChecked(false);
        assertFalse(sharedPref.loadAmoled());
        assertRestartedAtSplash(settings);

        settings = open();
        ((MaterialSwitch) settings.findViewById(R.id.switch_to_amoled)).setChecked(true);
        assertTrue(sharedPref.loadAmoled());
        assertRestartedAtSplash(settings);

        // AMOLED is reset to false through setDefaultAmoled. The test then picks position 1 in the
        // theme dialog and expects night mode to be saved as off.
        sharedPref.setDefaultAmoled(false);
        settings = open();
        choose(settings, R.id.linear_themes, 1);
        assertFalse(sharedPref.loadNightModeState());
        assertRestartedAtSplash(settings);

        settings = open();
        // After the light theme, the mode label reads "Light" and the AMOLED row is gone. Font
        // position 4 saves "titillium", and a fresh screen shows it as "Titillium".
        assertEquals("Light", label(settings, R.id.theme_text_mode));
        assertEquals(View.GONE, settings.findViewById(R.id.use_black).getVisibility());
        choose(settings, R.id.font_change, 4);
        assertEquals("titillium", sharedPref.getFont());
        assertRestartedAtSplash(settings);
        assertEquals("Titillium", label(open(), R.id.font_selected));
    }

    @Test
    public void autoChangeSwitchRunsTheServiceAndItsIntervalAndTargetRowsSaveAndRelabel() {
        ActivitySettings settings = open();
        // The interval row is hidden while auto change is off. Checking the switch starts
        // MyForegroundService and shows both the interval row and the target row.
        assertEquals(View.GONE, settings.findViewById(R.id.auto_change).getVisibility());
        ((MaterialSwitch) settings.findViewById(R.id.switch_to_start_autochange)).setChecked(true);
        assertEquals(MyForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.auto_change).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.apply_selection).getVisibility());

        // Interval position 5 is expected to save Config.one_hour with the label "1 hour". Target
        // position 1 saves "lock_screen_conf" with the label "LockScreen".
        choose(settings, R.id.auto_change, 5);
        assertEquals(Config.one_hour, sharedPref.getDuration());
        assertEquals("1 hour", label(settings, R.id.select_duration));
        choose(settings, R.id.apply_selection, 1);
        assertEquals("lock_screen_conf", sharedPref.getApplyScreen());
        assertEquals("LockScreen", label(settings, R.id.apply_text));

        ((MaterialSwitch) settings.findViewById(R.id.switch_to_start_autochange)).setChecked(false);
        // Unchecking the switch stops the service, hides the interval row and restarts at the
        // splash.
        assertEquals(MyForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, settings.findViewById(R.id.auto_change).getVisibility());
        assertRestartedAtSplash(settings);
    }

    @Test
    public void cacheRowShowsBothCachesSizeAndClearingEmptiesThem() throws Exception {
        // 1024 bytes in the internal cache and 512 in the external cache make 1536 bytes. The row
        // shows this as "1.5 KB" (1536 / 1024 = 1.5), which proves both caches are counted.
        Files.write(new File(app.getCacheDir(), "a").toPath(), new byte[1024]);
        Files.write(new File(app.getExternalCacheDir(), "b").toPath(), new byte[512]);
        ActivitySettings settings = open();
        assertEquals("Cache: 1.5 KB in use", label(settings, R.id.txt_cache_size));

        settings.findViewById(R.id.btn_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming OK and idling must delete both files. The label is checked after a further 3
        // seconds of idle, by which time it must read "0 Bytes".
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(app.getCacheDir(), "a").exists());
        assertFalse(new File(app.getExternalCacheDir(), "b").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Cache: 0 Bytes in use", label(settings, R.id.txt_cache_size));
    }

    @Test
    public void mailPrivacyPolicyAndPremiumOpenTheirScreens() {
        ActivitySettings settings = open();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does. The mail
        // intent must be a send with the app's email string as its only recipient.
        settings.findViewById(R.id.btn_ask).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{app.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The privacy button starts a view intent whose data is the privacy_policy_url string.
        settings.findViewById(R.id.btn_privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), privacy.getDataString());

        Menu menu = ((MaterialToolbar) settings.findViewById(R.id.toolbar)).getMenu();
        // The toolbar's first menu item is triggered directly. The dialog it shows has a
        // remove_ads button that must start PremiumActivity.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Dialog premium = ShadowDialog.getLatestDialog();
        premium.findViewById(R.id.remove_ads).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
