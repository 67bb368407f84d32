/*
 * Builds the home screen: the bar style, a dark background when the AMOLED setting is on, a search
 * field and buttons that open search, favourites and settings, and a list of categories filled by
 * one GET request to Config.MAN + "get_category". The response appends each object of the
 * "categories" array to the shared categories list and then tells CategoryAdapter to redraw, so
 * the adapter reads that list by position and keeps no copy of its own. A tapped row hands its
 * category's four fields to WallpaperCategory as string extras.
 */
package com.zalnezo.wallpapers.waves.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.Helper;
import com.zalnezo.wallpapers.waves.helper.MySingleton;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a search field, the server's categories, and the ways to favourites and settings.
 */
public class MainActivity extends AppCompatActivity {

    SharedPref sharedPref;
    /**
     * Filled once, by the category request's response, and read by CategoryAdapter by position; it
     * starts empty, so the list shows no rows until the answer arrives.
     */
    private final List<JSONObject> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.transparentStatusBarNavigation(this);
        setContentView(R.layout.activity_main);

        sharedPref = new SharedPref(this);
        // Runs after setContentView, since main_bg has to be inflated before its colour can be
        // set.
        if (sharedPref.loadAmoled()) {
            findViewById(R.id.main_bg).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            Helper.amoledStatusBarNavigation(this);
        }

        EditText et_search = findViewById(R.id.et_search);
        // Only the keyboard's search action opens ActivitySearch, with the field's text as extra
        // "search"; returning false for any other action leaves the editor's default handling in
        // place.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startActivity(new Intent(this, ActivitySearch.class).putExtra("search", et_search.getText().toString()));
                return true;
            }
            return false;
        });
        findViewById(R.id.btn_favourite).setOnClickListener(v -> startActivity(new Intent(this, ActivityFavorite.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, ActivitySettings.class)));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CategoryAdapter categoryAdapter = new CategoryAdapter();
        recyclerView.setAdapter(categoryAdapter);
        MySingleton.getInstance(this).addToRequestQueue(new JsonObjectRequest(Request.Method.GET, Config.MAN + "get_category", null, response -> {
            JSONArray jsonArray = response.optJSONArray("categories");
            // The null check sits in the loop condition, so an answer without a "categories" array
            // adds nothing, and the adapter is still notified below.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                categories.add(jsonArray.optJSONObject(i));
            }
            // A full refresh, because the whole list arrives at once, going from zero rows to as
            // many as the array held.
            categoryAdapter.notifyDataSetChanged();
        }, null));
    }

    /**
     * A row per category, its name over its wallpaper count; a tap opens WallpaperCategory.
     */
    class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform's two-line item, with text1 and text2, serves as the row; the empty
            // anonymous subclass is there because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // optString yields "" for a missing key, so a category without a name or count still
            // binds, with empty text.
            JSONObject category = categories.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(category.optString("category_name"));
            ((TextView) holder.itemView.findViewById(android.R.id.text2))
                    .setText(getString(R.string.total_wallpapers, category.optString("total_wallpaper")));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity.this, WallpaperCategory.class);
                // Each field goes through as a string extra under its own JSON key; a key missing
                // from the object becomes "".
                for (String key : new String[]{"category_id", "category_name", "category_image", "total_wallpaper"}) {
                    intent.putExtra(key, category.optString(key));
                }
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
