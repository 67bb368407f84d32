/*
 * Shows one category's wallpapers in a two-column staggered grid, fetched by one GET request when
 * the view is created. The category id comes from the argument cat_id and the sort clause from
 * order(), which a subclass overrides to change the order without touching the request. The
 * response turns each post into an Image, appends it to the list that the adapter reads, and then
 * refreshes the grid. Only page 1, of Config.LOAD_MORE posts, is asked for.
 */
package com.zalnezo.wallpapers.waves.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.adapter.CategoryWallpapersAdapter;
import com.zalnezo.wallpapers.waves.helper.MySingleton;
import com.zalnezo.wallpapers.waves.model.Image;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Random tab of WallpaperCategory: the wallpapers of the category in the argument cat_id, in
 * random order, in the staggered two-column grid. CatRecentFragment differs only in its order.
 */
public class CatRandomFragment extends Fragment {

    /**
     * The order that the server sorts by, URL-encoded.
     */
    protected String order() {
        // Already URL-encoded, %20 standing for a space, because it goes into the query string
        // unchanged.
        return "ORDER%20BY%20RAND()";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast expects the layout's root to be a RecyclerView; that view is returned as the
        // whole fragment view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_category, container, false);
        List<Image> mData = new ArrayList<>();
        CategoryWallpapersAdapter categoryWallpapersAdapter = new CategoryWallpapersAdapter(requireContext(), mData);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(categoryWallpapersAdapter);

        // For cat_id "7" the query after Config.MAN reads
        // get_category_posts&id=7&order=ORDER%20BY%20RAND()&count= followed by Config.LOAD_MORE
        // and &page=1.
        String url = Config.MAN + "get_category_posts&id=" + requireArguments().getString("cat_id") + "&order=" + order()
                + "&count=" + Config.LOAD_MORE + "&page=1";
        MySingleton.getInstance(requireContext()).addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // getJSONArray and Image.fromJson throw on a missing key, which ends the loop;
                // posts added before that stay in the list and are still shown.
                JSONArray jsonArray = response.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    mData.add(Image.fromJson(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                Log.d("Category", "Unreadable answer", e);
            }
            // Runs after the catch as well, so a partly read answer still reaches the grid.
            categoryWallpapersAdapter.notifyDataSetChanged();
        }, null));
        return recyclerView;
    }
}
