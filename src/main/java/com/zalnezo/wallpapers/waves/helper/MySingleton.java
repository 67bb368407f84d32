package com.zalnezo.wallpapers.waves.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zalnezo.wallpapers.waves.R;

/**
 * The app's one Volley queue, for the server's JSON and the wallpaper images alike.
 */
public class MySingleton {

    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // Config.MAN is hidden, so the requests built from it name no host: they go to the server
        // that the setting server_url names.
        String server = context.getString(R.string.server_url);
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(url -> url.contains("://") ? url : server + url));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
