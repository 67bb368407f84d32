/*
 * Tests the favourites screen, with the local server started once for the class. An empty table
 * must show the no-found views in the font saved through SharedPref. A wallpaper saved from search
 * results must appear in DatabaseHelper's table and in the favourites grid until its button
 * removes it. Clicks go through firstItemButton, which forces a layout so that the first item's
 * view holder exists.
 */
package com.zalnezo.wallpapers.waves.activity;

import static com.zalnezo.wallpapers.waves.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.TestSupport;
import com.zalnezo.wallpapers.waves.helper.DatabaseHelper;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityFavoriteTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /**
     * Measures and lays out the grid at 400 by 800 pixels so that position 0 has a bound view
     * holder to return. It is called again before each click to fetch the holder as it stands at
     * that moment.
     */
    private static View firstItemButton(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);
        return grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_favourite);
    }

    @Test
    public void anEmptyTableShowsTheNoFoundViewsInTheChosenFont() {
        // Typeface of a plain TextView, taken before any font is set, as the baseline that the
        // no-found text must differ from.
        Typeface plain = new TextView(RuntimeEnvironment.getApplication()).getTypeface();
        // "lato" is saved before the activity is built, so the screen can read it during setup.
        new SharedPref(RuntimeEnvironment.getApplication()).SetFont("lato");
        ActivityFavorite favorite = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.no_found).getVisibility());
        assertNotEquals(plain, ((TextView) favorite.findViewById(R.id.no_found)).getTypeface());
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.no_found_anim).getVisibility());
        assertEquals(0, ((RecyclerView) favorite.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aWallpaperSavedFromSearchShowsInFavouritesUntilRemoved() throws Exception {
        ActivitySearch search = ActivitySearchTest.open("forest");
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 40);
        // The same item's button is clicked twice, and the table is still expected to hold exactly
        // one row afterwards.
        firstItemButton(results).performClick();
        firstItemButton(results).performClick();

        DatabaseHelper table = new DatabaseHelper(RuntimeEnvironment.getApplication());
        try (Cursor cursor = table.readAllData()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // Columns are read by index: column 5 must be a URL ending ".png?thumb" and column 14
            // must hold "Forest".
            assertTrue(cursor.getString(5).endsWith(".png?thumb"));
            assertEquals("Forest", cursor.getString(14));
        }

        ActivityController<ActivityFavorite> controller = Robolectric.buildActivity(ActivityFavorite.class).setup();
        ActivityFavorite favorite = controller.get();
        RecyclerView grid = favorite.findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, favorite.findViewById(R.id.no_found).getVisibility());

        // Clicking the button in favourites is expected to empty the adapter at once and delete
        // the row from the table.
        firstItemButton(grid).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        try (Cursor cursor = table.readAllData()) {
            assertEquals(0, cursor.getCount());
        }
        // The no-found view is checked after a full stop, restart and resume round trip, not
        // straight after the removal.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.no_found).getVisibility());
    }
}
