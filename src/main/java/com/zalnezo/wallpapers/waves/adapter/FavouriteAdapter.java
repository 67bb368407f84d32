/*
 * Shows the saved favourites as grid items and removes one from both the database and the screen
 * when its button is tapped. It reads sixteen parallel lists owned by the caller, where index i of
 * each describes the same row, and uses only the local ids and thumbnail URLs directly. A removal
 * deletes the database row by local id, removes index i from every list so they stay aligned, and
 * then notifies the grid. Item layout and thumbnail loading come from
 * CategoryWallpapersAdapter.ViewHolder.
 */
package com.zalnezo.wallpapers.waves.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favourites grid over ActivityFavorite's sixteen parallel lists: each item shows its
 * thumbnail and a button that removes it from the favourites table.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<CategoryWallpapersAdapter.ViewHolder> {

    private final Context context;
    /**
     * Local row ids from the table's id column; deleteOneRow matches on these, not on the server's
     * image_id.
     */
    private final ArrayList<String> image_id_local;
    private final ArrayList<String> thumb_url;
    /**
     * All sixteen lists, so that a removal keeps them in step.
     */
    private final List<ArrayList<String>> columns;

    public FavouriteAdapter(Context context, ArrayList<String> image_id_local, ArrayList<String> image_id,
                            ArrayList<String> image_name, ArrayList<String> image_upload, ArrayList<String> image_url,
                            ArrayList<String> thumb_url, ArrayList<String> type, ArrayList<String> resolution,
                            ArrayList<String> size, ArrayList<String> mime, ArrayList<String> downloads,
                            ArrayList<String> featured, ArrayList<String> tags, ArrayList<String> category_id,
                            ArrayList<String> category_name, ArrayList<String> views) {
        this.context = context;
        this.image_id_local = image_id_local;
        this.thumb_url = thumb_url;
        // Arrays.asList wraps the caller's list objects themselves, so removals here also shrink
        // the lists the caller holds.
        columns = Arrays.asList(image_id_local, image_id, image_name, image_upload, image_url, thumb_url, type,
                resolution, size, mime, downloads, featured, tags, category_id, category_name, views);
    }

    @NonNull
    @Override
    public CategoryWallpapersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryWallpapersAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryWallpapersAdapter.ViewHolder holder, int position) {
        holder.bind(thumb_url.get(position), R.string.remove_favourite, v -> {
            // Reads the position at tap time, not the bound one, because earlier removals shift
            // later items down: after item 2 is removed, the item bound at 5 sits at 4.
            int index = holder.getBindingAdapterPosition();
            new DatabaseHelper(context).deleteOneRow(image_id_local.get(index));
            for (ArrayList<String> column : columns) {
                // Every list loses the same index, so all sixteen keep the length of
                // image_id_local, which getItemCount reports.
                column.remove(index);
            }
            // notifyItemRemoved, rather than a full refresh, lets the later holders keep their
            // views and move up one place.
            notifyItemRemoved(index);
        });
    }

    @Override
    public int getItemCount() {
        return image_id_local.size();
    }
}
