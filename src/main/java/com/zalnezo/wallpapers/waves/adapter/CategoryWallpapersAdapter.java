/*
 * Shows a list of Image objects as grid items, each with a thumbnail and a button that stores that
 * wallpaper through DatabaseHelper.addFavourite. Its ViewHolder is public and static, so
 * FavouriteAdapter reuses it with another label and action. bind loads the thumbnail through the
 * shared Volley queue and sets the button's text and click listener. The adapter reads the
 * caller's list directly, so the caller must notify it after changing that list.
 */
package com.zalnezo.wallpapers.waves.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageRequest;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.DatabaseHelper;
import com.zalnezo.wallpapers.waves.helper.MySingleton;
import com.zalnezo.wallpapers.waves.model.Image;

import java.util.List;

/**
 * The wallpaper grid of search and the category tabs: each item shows its thumbnail and a button
 * that saves it to favourites.
 */
public class CategoryWallpapersAdapter extends RecyclerView.Adapter<CategoryWallpapersAdapter.ViewHolder> {

    private final Context context;
    /**
     * The caller's list, not a copy; the fragments add to it and then call notifyDataSetChanged.
     */
    private final List<Image> mData;

    public CategoryWallpapersAdapter(Context context, List<Image> mData) {
        this.context = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Image wallpaper = mData.get(position);
        holder.bind(wallpaper.getThumb_url(), R.string.save_favourite, v -> {
            // A new DatabaseHelper is made on each tap; the insert ignores a wallpaper whose
            // image_id is already saved, yet the toast shows either way.
            new DatabaseHelper(context).addFavourite(wallpaper);
            Toast.makeText(context, R.string.msg_saved_favourite, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A grid item: the thumbnail, loaded through MySingleton, and one action button.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final Button action;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
            thumb = itemView.findViewById(R.id.thumb);
            action = itemView.findViewById(R.id.btn_favourite);
        }

        public void bind(String thumbUrl, int actionText, View.OnClickListener onAction) {
            // Clears the old picture first, since a recycled holder would otherwise show the
            // previous item's thumbnail until the new one arrives.
            thumb.setImageDrawable(null);
            // Width and height 0 keep the image at full size; RGB_565 takes two bytes a pixel
            // instead of four, so a 600×400 thumbnail needs 480,000 bytes rather than 960,000.
            // With no error listener, a failed download leaves the view blank.
            MySingleton.getInstance(thumb.getContext()).addToRequestQueue(new ImageRequest(thumbUrl, thumb::setImageBitmap,
                    0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
            action.setText(actionText);
            // Replaces the listener of the holder's earlier binding, so a tap acts on the item
            // bound now.
            action.setOnClickListener(onAction);
        }
    }
}
