/*
 * Keeps favourite wallpapers in a local SQLite table whose columns are an autoincrement id
 * followed by the fifteen names in COLUMNS, all TEXT. addFavourite maps an Image's fields onto
 * COLUMNS by position, readAllData returns every row in insertion order, and deleteOneRow removes
 * a row by its local id. The schema is at version 1, and a version change drops the table together
 * with its saved favourites.
 */
package com.zalnezo.wallpapers.waves.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnezo.wallpapers.waves.model.Image;

/**
 * The favourites table: the local id, then the fifteen wallpaper fields in the order that
 * ActivityFavorite reads them by position.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourites.db";
    private static final String TABLE_NAME = "favourites";
    /**
     * Order matters: addFavourite pairs these with its values array by index, and readers that go
     * by column position see them in this order after id.
     */
    private static final String[] COLUMNS = {"image_id", "image_name", "image_upload", "image_url", "thumb_url", "type",
            "resolution", "size", "mime", "downloads", "featured", "tags", "category_id", "category_name", "views"};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join yields "image_id TEXT, image_name TEXT, … views", and the appended " TEXT"
        // types the last column; UNIQUE (image_id) makes a second save of one wallpaper a
        // conflict.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", COLUMNS) + " TEXT, UNIQUE (image_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the saved favourites; nothing is carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public Cursor readAllData() {
        // Ordered by the autoincrement id, so favourites come back oldest first.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY id", null);
    }

    /**
     * Saves the wallpaper once: a wallpaper already saved stays as it is.
     */
    public void addFavourite(Image image) {
        // Must keep the length and order of COLUMNS, since the loop indexes both with i; the last
        // value comes from getViews_count and lands in column views.
        String[] values = {image.getImage_id(), image.getImage_name(), image.getImage_upload(), image.getImage_url(),
                image.getThumb_url(), image.getType(), image.getResolution(), image.getSize(), image.getMime(),
                image.getDownloads(), image.getFeatured(), image.getTags(), image.getCategory_id(),
                image.getCategory_name(), image.getViews_count()};
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            contentValues.put(COLUMNS[i], values[i]);
        }
        // CONFLICT_IGNORE skips the insert when the image_id already exists, so the first saved
        // copy is kept.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteOneRow(String id) {
        // Matches the local id column, not image_id; the value is bound as a parameter instead of
        // being pasted into the SQL.
        getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{id});
    }
}
