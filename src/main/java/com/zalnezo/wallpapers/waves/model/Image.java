/*
 * Holds one wallpaper's fields as strings, just as the server's JSON gives them, with no parsing
 * into numbers or dates. fromJson reads fifteen keys by name and sets one field for each. Its
 * getters feed CategoryWallpapersAdapter, which loads the thumbnail, and
 * DatabaseHelper.addFavourite, which copies all fifteen fields into the favourites table in
 * COLUMNS order.
 */
package com.zalnezo.wallpapers.waves.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wallpaper as the server lists it.
 */
public class Image {

    /**
     * The server's id for the wallpaper; the favourites table allows only one row per value.
     */
    private String image_id;
    private String image_name;
    private String image_upload;
    /**
     * Address of the full-size image; the auto-change service reads the same JSON key, image_url,
     * on its own.
     */
    private String image_url;
    /**
     * Address of the small image that the grids load into each item.
     */
    private String thumb_url;
    private String type;
    private String resolution;
    private String size;
    private String mime;
    /**
     * A count kept as text; nothing here converts it to a number.
     */
    private String downloads;
    private String featured;
    private String tags;
    private String category_id;
    private String category_name;
    /**
     * Filled from the JSON key "views", not "views_count", and saved in the table column views.
     */
    private String views_count;

    /**
     * One post of the server's answer.
     */
    public static Image fromJson(JSONObject object) throws JSONException {
        Image wallpaper = new Image();
        wallpaper.setImage_id(object.getString("image_id"));
        wallpaper.setImage_name(object.getString("image_name"));
        wallpaper.setImage_upload(object.getString("image_upload"));
        wallpaper.setImage_url(object.getString("image_url"));
        wallpaper.setThumb_url(object.getString("thumb_url"));
        wallpaper.setType(object.getString("type"));
        wallpaper.setResolution(object.getString("resolution"));
        wallpaper.setSize(object.getString("size"));
        wallpaper.setMime(object.getString("mime"));
        wallpaper.setDownloads(object.getString("downloads"));
        wallpaper.setFeatured(object.getString("featured"));
        wallpaper.setTags(object.getString("tags"));
        wallpaper.setCategory_id(object.getString("category_id"));
        wallpaper.setCategory_name(object.getString("category_name"));
        // The one field whose JSON key differs from its own name.
        wallpaper.setViews_count(object.getString("views"));
        return wallpaper;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_upload() {
        return image_upload;
    }

    public void setImage_upload(String image_upload) {
        this.image_upload = image_upload;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getViews_count() {
        return views_count;
    }

    public void setViews_count(String views_count) {
        this.views_count = views_count;
    }
}
