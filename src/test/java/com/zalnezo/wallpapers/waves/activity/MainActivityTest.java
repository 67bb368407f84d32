/*
 * Tests the home screen against the local server. It must list 4 categories, open a category with
 * the item's details as extras, start search with the typed term, and open favourites and settings
 * from their buttons. Each navigation is checked by reading the next intent the screen started.
 */
package com.zalnezo.wallpapers.waves.activity;

import static com.zalnezo.wallpapers.waves.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.TestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /**
     * Returns the class name of the next started activity. Each call removes that intent from the
     * shadow's queue, so calls must follow the clicks in order.
     */
    private static String nextStarted(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeListsTheCategoriesAndOpensCategorySearchFavouritesAndSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        // Waits for the server's 4 categories, then idles once more so that work posted after the
        // data arrived runs before the first row is read.
        waitFor(() -> categories.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        View ocean = categories.getChildAt(0);
        assertEquals("Ocean", ((TextView) ocean.findViewById(android.R.id.text1)).getText().toString());
        // The first row reads "Ocean" and "60 wallpapers". Clicking it must pass id "1", the name,
        // an image URL ending in /images/category/1.png and total "60", all as string extras.
        assertEquals("60 wallpapers", ((TextView) ocean.findViewById(android.R.id.text2)).getText().toString());

        ocean.performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperCategory.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("category_id"));
        assertEquals("Ocean", category.getStringExtra("category_name"));
        assertTrue(category.getStringExtra("category_image").endsWith("/images/category/1.png"));
        assertEquals("60", category.getStringExtra("total_wallpaper"));

        EditText search = main.findViewById(R.id.et_search);
        search.setText("sunset");
        // The search key starts ActivitySearch with the term in the "search" extra, the same extra
        // that ActivitySearchTest.open sets.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals("sunset", searchIntent.getStringExtra("search"));

        main.findViewById(R.id.btn_favourite).performClick();
        assertEquals(ActivityFavorite.class.getName(), nextStarted(main));
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(ActivitySettings.class.getName(), nextStarted(main));
    }
}
