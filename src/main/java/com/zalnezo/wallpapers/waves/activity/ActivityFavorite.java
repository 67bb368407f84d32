/*
 * Shows the wallpapers saved as favourites in the local SQLite database as a two-column grid.
 * onCreate applies the AMOLED and font themes before inflating the layout, then repaints the
 * backgrounds and system bars for AMOLED. onStart builds sixteen new parallel lists, hands them to
 * a new FavouriteAdapter on the RecyclerView, and only then fills them from the database through
 * storeDataInArreys. The same list fields are shared by onCreate, onStart, onResume and the
 * loader. Back navigation finishes the screen with a slide-right animation.
 */
package com.zalnezo.wallpapers.waves.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.adapter.FavouriteAdapter;
import com.zalnezo.wallpapers.waves.helper.DatabaseHelper;
import com.zalnezo.wallpapers.waves.helper.Helper;
import com.zalnezo.wallpapers.waves.helper.SharedPref;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;

public class ActivityFavorite extends AppCompatActivity {

    SharedPref sharedPref;
    MaterialToolbar materialToolbar;
    DatabaseHelper myDB;
    int position;
    /**
     * Parallel lists, one per cursor column from 0 to 15, so index i in every list describes the
     * same saved row.
     */
    ArrayList<String> image_id_local, image_id, image_name, image_upload, image_url, thumb_url, type,
            resolution, size, mime, downloads, featured, tags, category_id, category_name, views;

    /**
     * Clears the translucent status and navigation flags so the solid bar colours set next are
     * drawn. Night mode uses the dark shadow colour. Otherwise the light background is used, with
     * dark status icons so they stay readable; setSystemUiVisibility replaces any earlier
     * visibility flags with that one.
     */
    public static void amoledStatusBarNavigation(Activity activity) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
        SharedPref sharedPref = new SharedPref(activity);
        if (sharedPref.loadNightModeState()) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.md_theme_dark_shadow));
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.md_theme_dark_shadow));
        } else {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.md_theme_light_background));
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.md_theme_light_background));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Sets or clears only the given bits and keeps the other window flags. For example, on=false
     * with the two translucent flags removes just those two. setAttributes then applies the
     * changed parameters to the window.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the slide-in-left and slide-out-right pair makes this
        // screen leave to the right.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.transparentStatusBarNavigation(this);
        sharedPref = new SharedPref(this);
        // The themes go on before the layout is inflated, so its views take their colours and font.
        if (sharedPref.loadAmoled()) {
            setTheme(R.style.amoled_theme);
        }
        if (sharedPref.loadNightModeState() | !sharedPref.loadNightModeState() | sharedPref.loadAmoled() | !sharedPref.loadAmoled()) {
            // A font value that matches none of these names applies no font style, so the AMOLED
            // or default theme stays in effect.
            if (sharedPref.getFont().equals("unisans")) {
                setTheme(R.style.uni_sans);
            } else if (sharedPref.getFont().equals("helvetica")) {
                setTheme(R.style.helvetica);
            } else if (sharedPref.getFont().equals("lato")) {
                setTheme(R.style.lato);
            } else if (sharedPref.getFont().equals("manrope")) {
                setTheme(R.style.manrope);
            } else if (sharedPref.getFont().equals("titillium")) {
                setTheme(R.style.titleium);
            } else if (sharedPref.getFont().equals("nothing")) {
                setTheme(R.style.nothing);
            }
        }

        // Inflated only after every setTheme call, because views take their theme attributes when
        // they are created.
        setContentView(R.layout.fragment_favourite);

        materialToolbar = findViewById(R.id.toolbar);
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // AMOLED repaints the root, app bar and toolbar with the dark shadow colour. It also
        // resets the system bars, which Helper.transparentStatusBarNavigation made translucent
        // earlier in this method.
        if (sharedPref.loadAmoled()) {
            findViewById(R.id.constraint_bg).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.appbarlayout).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            amoledStatusBarNavigation(this);
        }

        // The img_vert button in the shared layout is hidden on this screen.
        ImageButton imgVert = findViewById(R.id.img_vert);
        imgVert.setVisibility(View.GONE);

        // Fills the lists once here. onStart, which runs after onCreate, replaces them with new
        // lists and reads the database again.
        myDB = new DatabaseHelper(ActivityFavorite.this);
        image_id_local = new ArrayList<>();
        image_id = new ArrayList<>();
        image_name = new ArrayList<>();
        image_upload = new ArrayList<>();
        image_url = new ArrayList<>();
        thumb_url = new ArrayList<>();
        type = new ArrayList<>();
        resolution = new ArrayList<>();
        size = new ArrayList<>();
        mime = new ArrayList<>();
        downloads = new ArrayList<>();
        featured = new ArrayList<>();
        tags = new ArrayList<>();
        category_id = new ArrayList<>();
        category_name = new ArrayList<>();
        views = new ArrayList<>();

        // load data from sqlite
        storeDataInArreys();
    }

    @Override
    protected void onResume() {
        new FavouriteAdapter(ActivityFavorite.this, image_id_local, image_id, image_name, image_upload, image_url,
                thumb_url, type, resolution, size, mime, downloads, featured, tags, category_id, category_name, views).notifyItemRemoved(position);
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Allocating new lists on each start means storeDataInArreys never appends the same rows a
        // second time to lists that were already filled. Reading again also shows favourites that
        // were added or removed while this screen was in the background.
        myDB = new DatabaseHelper(ActivityFavorite.this);
        image_id_local = new ArrayList<>();
        image_id = new ArrayList<>();
        image_name = new ArrayList<>();
        image_upload = new ArrayList<>();
        image_url = new ArrayList<>();
        thumb_url = new ArrayList<>();
        type = new ArrayList<>();
        resolution = new ArrayList<>();
        size = new ArrayList<>();
        mime = new ArrayList<>();
        downloads = new ArrayList<>();
        featured = new ArrayList<>();
        tags = new ArrayList<>();
        category_id = new ArrayList<>();
        category_name = new ArrayList<>();
        views = new ArrayList<>();
        FavouriteAdapter customAdapter = new FavouriteAdapter(ActivityFavorite.this, image_id_local, image_id, image_name, image_upload, image_url,
                thumb_url, type, resolution, size, mime, downloads, featured, tags, category_id, category_name, views);
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(customAdapter);
        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new GridLayoutManager(this, 2));
        ((RecyclerView) findViewById(R.id.recyclerView)).setHasFixedSize(true);

        // load data from sqlite
        storeDataInArreys();
        super.onStart();
    }

    /**
     * Reads every saved row through readAllData, taking columns by position 0 to 15, so that order
     * has to match the query's column order. An empty cursor shows the no_found text and animation
     * and adds nothing. Otherwise both views are hidden and each row adds one entry to every list;
     * for example, three rows leave every list with three entries.
     */
    void storeDataInArreys() {
        Cursor cursor = myDB.readAllData();
        if (cursor.getCount() == 0) {
            findViewById(R.id.no_found).setVisibility(View.VISIBLE);
            findViewById(R.id.no_found_anim).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_found).setVisibility(View.GONE);
            findViewById(R.id.no_found_anim).setVisibility(View.GONE);
            while (cursor.moveToNext()) {
                image_id_local.add(cursor.getString(0));
                image_id.add(cursor.getString(1));
                image_name.add(cursor.getString(2));
                image_upload.add(cursor.getString(3));
                image_url.add(cursor.getString(4));
                thumb_url.add(cursor.getString(5));
                type.add(cursor.getString(6));
                resolution.add(cursor.getString(7));
                size.add(cursor.getString(8));
                mime.add(cursor.getString(9));
                downloads.add(cursor.getString(10));
                featured.add(cursor.getString(11));
                tags.add(cursor.getString(12));
                category_id.add(cursor.getString(13));
                category_name.add(cursor.getString(14));
                views.add(cursor.getString(15));
            }
        }
        // The cursor is closed in both branches once its rows have been copied into the lists.
        cursor.close();
    }
}
