/*
 * Drives the app end to end in Robolectric and prints what each screen shows. It resolves the
 * package's launch intent, lets the splash delay run out on the main looper, then builds each next
 * screen from the intent the previous one started. It prints the home screen's category count and
 * a search's result count, then reaches favourites and settings, in that order. It declares no
 * server rule, so the local server must already be listening when it runs.
 */
package com.zalnezo.wallpapers.waves;

import static com.zalnezo.wallpapers.waves.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in Robolectric from the manifest's launcher, against the replacement server
 * that already runs (README), and follows it from screen to screen, saying what each shows.
 * Not part of the test suite: run it by name, -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Builds whichever Activity class the intent's component names and runs it through setup, so
     * the intent must name a component. It then prints the simple class name and any extras.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        return activity;
    }

    /**
     * Pumps the main looper until the list has an adapter with at least one item, then returns
     * that count. An empty answer therefore ends in waitFor's timeout rather than returning 0.
     */
    private static int shown(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the main looper's clock by Config.SPLASH_TIME so that work the splash posted
        // within that time runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.SPLASH_TIME));
        Activity home = open(shadowOf(splash).getNextStartedActivity());
        System.out.println("   " + shown(home) + " categories from the server");

        EditText search = home.findViewById(R.id.et_search);
        search.setText("ocean");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key on home starts the results screen, which is opened and has its item count
        // printed in one step.
        System.out.println("   " + shown(open(shadowOf(home).getNextStartedActivity())) + " wallpapers found");
        home.findViewById(R.id.btn_favourite).performClick();
        open(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.btn_settings).performClick();
        open(shadowOf(home).getNextStartedActivity());
    }
}
