/*
 * Opens the category screen with an id and a name in its intent and checks four things. The
 * toolbar shows the name. There are two tabs tied to the pager. Both tab grids load the same 45
 * wallpapers of that category, Recents by falling id and Random in another order. Amoled repaints
 * three views black. Each grid's wallpapers are read by clicking every item's favourite button and
 * then reading the saved rows back from favourites.db.
 */
package com.zalnezo.wallpapers.waves.activity;

import static com.zalnezo.wallpapers.waves.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.TestSupport;
import com.zalnezo.wallpapers.waves.fragments.CatRandomFragment;
import com.zalnezo.wallpapers.waves.fragments.CatRecentFragment;
import com.zalnezo.wallpapers.waves.helper.DatabaseHelper;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCategoryTest {

    /**
     * As a JUnit ClassRule, this resource is set up once before the tests of this class run and is
     * torn down after them.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    private static WallpaperCategory open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperCategory.class)
                .putExtra("category_id", id).putExtra("category_name", name);
        return Robolectric.buildActivity(WallpaperCategory.class, intent).setup().get();
    }

    /**
     * Returns the root view of the first fragment whose class is exactly the one given; a subclass
     * does not match, because the classes are compared with ==. That root view must be the
     * RecyclerView itself, or the cast fails.
     */
    private static RecyclerView grid(WallpaperCategory category, Class<? extends Fragment> tab) {
        for (Fragment fragment : category.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * The wallpapers that a tab shows, as image_id:category_id, saved to favourites one by one
     * through each item's button and read back from the table.
     */
    private static List<String> shown(RecyclerView grid) {
        // Deleting the database first keeps rows from an earlier call out of the list, so one
        // tab's result can't leak into the next.
        RuntimeEnvironment.getApplication().deleteDatabase("favourites.db");
        List<String> wallpapers = new ArrayList<>();
        // Tall enough to bind every item at once
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        // Only after layout does the RecyclerView create its view holders; without it,
        // findViewHolderForAdapterPosition would give null.
        grid.layout(0, 0, 400, 100_000);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Clicks go in adapter order, and the order checks in the test rely on the rows being
            // read back in that same order.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_favourite).performClick();
        }
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).readAllData()) {
            while (cursor.moveToNext()) {
                // For wallpaper 17 of category 2, these two columns give "17:2".
                wallpapers.add(cursor.getString(1) + ":" + cursor.getString(13));
            }
        }
        return wallpapers;
    }

    @Test
    public void theTabsShowTheCategorysWallpapersRandomAndNewestFirst() throws Exception {
        WallpaperCategory category = open("2", "Sunset");
        assertEquals("Sunset", ((MaterialToolbar) category.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = category.findViewById(R.id.tab_layout);
        assertEquals("Random", tabs.getTabAt(0).getText().toString());
        assertEquals("Recents", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the second tab must move the pager to page 1, which shows that the tabs and
        // the pages are linked.
        assertEquals(1, ((ViewPager) category.findViewById(R.id.viewPager)).getCurrentItem());

        RecyclerView random = grid(category, CatRandomFragment.class);
        RecyclerView recents = grid(category, CatRecentFragment.class);
        // Both grids fill in asynchronously, so the test polls until each holds all 45 wallpapers
        // before it reads either one.
        waitFor(() -> random.getAdapter().getItemCount() == 45 && recents.getAdapter().getItemCount() == 45);
        List<String> newestFirst = shown(recents);
        List<String> inRandomOrder = shown(random);
        // Starts above any int so that the first id always passes. Each later id must be strictly
        // lower: 45 then 44 passes, while a repeat or a rise fails.
        int previous = Integer.MAX_VALUE;
        for (String wallpaper : newestFirst) {
            assertTrue(wallpaper, wallpaper.endsWith(":2"));
            int id = Integer.parseInt(wallpaper.split(":")[0]);
            assertTrue(id < previous);
            previous = id;
        }
        // Random must differ from Recents in order, yet once sorted by falling id it must equal
        // Recents, so it holds the same wallpapers shuffled.
        assertNotEquals(newestFirst, inRandomOrder);
        // b minus a sorts by falling id; for ids 3 and 9 it gives 6, so 9 comes first.
        inRandomOrder.sort((a, b) -> Integer.parseInt(b.split(":")[0]) - Integer.parseInt(a.split(":")[0]));
        assertEquals(newestFirst, inRandomOrder);
    }

    @Test
    public void amoledRepaintsTheScreenBlack() {
        // Saved before open() so that the activity is created with amoled already on.
        new SharedPref(RuntimeEnvironment.getApplication()).setDefaultAmoled(true);
        WallpaperCategory category = open("1", "Ocean");
        for (int id : new int[]{R.id.relative_cat_bg, R.id.tab_layout, R.id.toolbar_layout}) {
            assertEquals(Color.BLACK, ((ColorDrawable) category.findViewById(id).getBackground()).getColor());
        }
    }
}
