/*
 * Runs as a foreground service that, while started, sets a random wallpaper from the server at a
 * fixed interval. onStartCommand shows the ongoing notification, marks the service running and
 * schedules the change Runnable on a main-thread Handler after getDuration() milliseconds. Each
 * run requests one random post, downloads its image_url as a bitmap, and applyWallpaper sets it on
 * the screens chosen by getApplyScreen(). The Runnable reposts itself and rereads the duration
 * each time, so a new interval applies from the next cycle. onDestroy clears running and removes
 * pending runs.
 */
package com.zalnezo.wallpapers.waves.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.helper.MySingleton;
import com.zalnezo.wallpapers.waves.helper.SharedPref;

import org.json.JSONException;

import java.io.IOException;

/**
 * Auto-change: while it runs, every SharedPref.getDuration() milliseconds it sets a random
 * wallpaper from the server on the screens that SharedPref.getApplyScreen() names.
 */
public class MyForegroundService extends Service {

    private static final String CHANNEL_ID = "auto_change";
    /**
     * Main-looper handler, so the change and its reposting run on the main thread, where Volley
     * also delivers its responses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onStartCommand and cleared in onDestroy; applyWallpaper reads it to drop downloads
     * that finish late.
     */
    private boolean running;

    private final Runnable change = new Runnable() {
        @Override
        public void run() {
            changeWallpaper();
            // Reposts right after sending the request, not after the wallpaper is set, so with an
            // interval of 300,000 ms the requests start 300,000 ms apart however long each
            // download takes.
            handler.postDelayed(this, new SharedPref(MyForegroundService.this).getDuration());
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist from Android O on; on earlier versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.auto_change), NotificationManager.IMPORTANCE_LOW));
        }
        // Notification id 1 is fixed, so a repeated start replaces the same notification instead
        // of adding another.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(getString(R.string.auto_change))
                .setContentText(getString(R.string.msg_auto_change_running))
                .build());
        running = true;
        // Removing the pending run first keeps a repeated start to one change chain and restarts
        // its delay.
        handler.removeCallbacks(change);
        handler.postDelayed(change, new SharedPref(this).getDuration());
        // START_STICKY asks the system to recreate the service after killing it; the intent,
        // possibly null then, is never read here.
        return START_STICKY;
    }

    private void changeWallpaper() {
        // count=1 with random order and empty search text asks for one random post.
        String url = Config.MAN + "get_search&order=ORDER%20BY%20RAND()&count=1&search=&page=1";
        MySingleton.getInstance(this).addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // A missing or empty posts array throws JSONException, which is logged and skips
                // this cycle; the next run is already scheduled.
                String imageUrl = response.getJSONArray("posts").getJSONObject(0).getString("image_url");
                // Width and height 0 keep the full size, and ARGB_8888 keeps full colour for the
                // wallpaper, unlike the grids' RGB_565 thumbnails.
                MySingleton.getInstance(this).addToRequestQueue(new ImageRequest(imageUrl, this::applyWallpaper, 0, 0,
                        ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null));
            } catch (JSONException e) {
                Log.d("AutoChange", "No wallpaper in the answer", e);
            }
        }, null));
    }

    private void applyWallpaper(Bitmap bitmap) {
        // A download that ends after the service stopped changes nothing.
        if (!running) {
            return;
        }
        String screen = new SharedPref(this).getApplyScreen();
        // Both screens is the default, so any value other than the two named below, such as
        // "set_both_conf", sets home and lock screen together.
        int which = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
        if ("home_screen_conf".equals(screen)) {
            which = WallpaperManager.FLAG_SYSTEM;
        } else if ("lock_screen_conf".equals(screen)) {
            which = WallpaperManager.FLAG_LOCK;
        }
        try {
            // The null crop rectangle uses the whole bitmap, and the flags in which pick the
            // screens.
            WallpaperManager.getInstance(this).setBitmap(bitmap, null, true, which);
        } catch (IOException e) {
            Log.d("AutoChange", "The wallpaper was not set", e);
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        // Stops the chain; a request already sent can still answer, and the running flag covers
        // that case.
        handler.removeCallbacks(change);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound: returning null refuses any binding.
        return null;
    }
}
