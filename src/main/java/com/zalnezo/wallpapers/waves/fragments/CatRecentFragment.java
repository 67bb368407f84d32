package com.zalnezo.wallpapers.waves.fragments;

/**
 * The Recents tab of WallpaperCategory: the category's wallpapers, newest first.
 */
public class CatRecentFragment extends CatRandomFragment {

    @Override
    protected String order() {
        return "ORDER%20BY%20g.id%20DESC";
    }
}
