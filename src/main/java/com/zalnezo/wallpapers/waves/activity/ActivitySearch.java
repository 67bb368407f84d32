/*
 * Shows a two-column staggered grid of wallpaper search results, fetched page by page as JSON
 * through the shared Volley queue. onCreate applies the theme and font, builds the query from
 * intent extras, sets up ads and calls jsonRequest for page 1. A keyboard search calls jsonUpdated
 * for a new term, and parseWalls appends later pages when a drag reaches the end of the grid. All
 * three fill the shared mData list and share page, QR1, QR2 and URL, which onCreate sets before
 * the first request. Interstitial ads are paced by a counter kept in SharedPreferences.
 */
package com.zalnezo.wallpapers.waves.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnezo.wallpapers.waves.Config;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.adapter.CategoryWallpapersAdapter;
import com.zalnezo.wallpapers.waves.helper.Helper;
import com.zalnezo.wallpapers.waves.helper.MySingleton;
import com.zalnezo.wallpapers.waves.helper.SharedPref;
import com.zalnezo.wallpapers.waves.model.Image;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends AppCompatActivity {
    /**
     * Name of the preferences file that holds the interstitial click counter read and written in
     * showInterstitialAdNetwork.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String TEXT = "text";
    /**
     * Set only when the user starts a drag and cleared as soon as a page load is triggered, so one
     * drag that stays at the bottom asks for at most one extra page.
     */
    Boolean isScrolling = false;
    /**
     * QR1 and QR2 are the query around the count and page values, kept apart so parseWalls can
     * rebuild the URL with only the page number changed.
     */
    String QR1;
    String QR2;
    /**
     * Page-1 URL for the current term; jsonRequest always fetches exactly this, so it must be
     * rebuilt whenever the term changes.
     */
    String URL;
    String bt_search;
    String cat_name;
    /**
     * These three counts are rewritten on every scroll event and only compared within onScrolled.
     */
    int pastVisiblesItems;
    SharedPref sharedPref;
    MaterialToolbar materialToolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    int visibleItemCount;
    int totalItemCount;
    private AdView mAdView;
    private EditText et_search;
    String search;
    private RecyclerView recyclerView;
    /**
     * Single result list shared by every request callback and every adapter built in
     * initComponent; new pages are appended in place, and a new search or refresh clears it.
     */
    private List<Image> mData;
    private JsonObjectRequest request;
    // new progress bar
    private LinearProgressIndicator linearProgressIndicator;
    private CircularProgressIndicator circularProgressIndicator;
    /**
     * Last page requested. It is reset to 1 for a new search or refresh and raised by parseWalls
     * before each next-page request.
     */
    int page;
    private InterstitialAd mInterstitialAd;

    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence text, int start, int before, int after) {
            // The text is trimmed first, so a field holding only spaces also hides the clear
            // button.
            if (text.toString().trim().length() == 0) {
                findViewById(R.id.bt_clear).setVisibility(View.GONE);
            } else {
                findViewById(R.id.bt_clear).setVisibility(View.VISIBLE);
            }
        }
    };

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each call builds a fresh adapter and two-column vertical grid over the given list and
     * attaches a scroll listener that pages in more results, so the grid reflects whatever mData
     * holds at that moment.
     */
    private void initComponent(List<Image> mData) {

        CategoryWallpapersAdapter categoryWallpapersAdapter = new CategoryWallpapersAdapter(this, mData);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // A limit of zero for view type 0 keeps the pool from holding any recycled views of that
        // type.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setAdapter(categoryWallpapersAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 6 children on screen, the first column's first visible position 14, and
                // 20 items in total give 6 + 14 == 20, so the next page is requested.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPositions(null)[0];

                // Load the next page once the end of the list is reached
                if (isScrolling && (visibleItemCount + pastVisiblesItems) == totalItemCount) {
                    // Clearing the flag first stops later scroll events from the same gesture from
                    // starting another request while this one is pending.
                    isScrolling = false;
                    linearProgressIndicator.setVisibility(View.VISIBLE);
                    parseWalls(categoryWallpapersAdapter);
                }
            }
        });
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    /**
     * Starts a new search: it resets paging to page 1, rebuilds QR2 with the percent-encoded term
     * and queues the page-1 request. The caller clears mData right after this returns, and the
     * response arrives later on the main thread, so the new results land in an empty list.
     */
    private void jsonUpdated(String search) {
        // Json Updated
        page = 1;
        QR1 = "get_search&order=ORDER%20BY%20g.id%20DESC&count=";
        // Uri.encode turns reserved characters into escapes, so "blue sky" goes into the query as
        // "blue%20sky".
        QR2 = "&search=" + Uri.encode(search) + "&page=";
        // URL follows the new term too, so pull-to-refresh reloads this search.
        URL = Config.MAN + QR1 + Config.LOAD_MORE + QR2 + page;

        // The "No Found" views are hidden up front, so the previous search's empty state doesn't
        // linger over new results.
        request = new JsonObjectRequest(Request.Method.GET, URL, null, response -> {

            findViewById(R.id.no_found_anim).setVisibility(View.GONE);
            findViewById(R.id.no_found_walls).setVisibility(View.GONE);

            try {
                // As in jsonRequest, a zero count shows the "No Found" views.
                if (String.valueOf(response).contains("{\"status\":\"ok\",\"count\":0")) {
                    Toast.makeText(this, "No Found", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.no_found_anim).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_found_walls).setVisibility(View.VISIBLE);
                } else {
                    JSONArray jsonArray = response.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Image wallpaper = Image.fromJson(object);

                        mData.add(wallpaper);

                        circularProgressIndicator.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            } catch (JSONException e) {
                circularProgressIndicator.setVisibility(View.VISIBLE);
            }
            initComponent(mData);
        }, error -> {
            circularProgressIndicator.setVisibility(View.GONE);
            findViewById(R.id.no_found_walls).setVisibility(View.VISIBLE);
            ((MaterialTextView) findViewById(R.id.no_found_walls)).setText("Check Your Internet Connection");
            findViewById(R.id.no_found_anim).setVisibility(View.VISIBLE);
        });

        MySingleton.getInstance(ActivitySearch.this).addToRequestQueue(request);
    }

    /**
     * Requests one interstitial using the ad unit id from resources. The loaded ad is stored in
     * mInterstitialAd, and once a shown ad is dismissed the method calls itself again, so a fresh
     * ad is ready for the next turn of the counter.
     */
    private void loadInterstitialAdNetwork() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Interstitial", loadAdError.getMessage());
                        // A null ad makes showInterstitialAdNetwork skip its whole check, so the
                        // counter does not move while no ad is loaded.
                        mInterstitialAd = null;
                        Log.d("Interstitial", "Failed load AdMob Interstitial Ad");
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                loadInterstitialAdNetwork();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("Interstitial", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The reference is dropped as soon as the ad appears, so the same
                                // ad object cannot be shown a second time.
                                mInterstitialAd = null;
                                Log.d("Interstitial", "The ad was shown.");
                            }
                        });
                        Log.i("Interstitial", "onAdLoaded");
                    }
                });
    }

    /**
     * Appends the next page after waiting Config.SCROLL_PROGRESS_DUR, so the linear progress bar
     * shown by the scroll listener stays up for at least that long. It changes only page and
     * mData, and the adapter passed in is notified once items are added.
     */
    private void parseWalls(CategoryWallpapersAdapter categoryWallpapersAdapter) {
        new Handler().postDelayed(() -> {

            // The page is raised before the URL is built: after page 1 has loaded, the first call
            // asks for page 2, with the same QR1, count and QR2 as the search that loaded page 1.
            page = page + 1;

            request = new JsonObjectRequest(Request.Method.GET, Config.MAN + QR1 + Config.LOAD_MORE + QR2 + page, null, response -> {
                try {
                    // A zero count means the results are used up: the bar is hidden and the list
                    // is left as it is, while page stays raised.
                    if (String.valueOf(response).contains("{\"status\":\"ok\",\"count\":0")) {
                        Log.d("Limit", "Empty ");
                        linearProgressIndicator.setVisibility(View.GONE);
                    } else {
                        linearProgressIndicator.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("posts");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            Image wallpaper = Image.fromJson(object);

                            mData.add(wallpaper);

                            circularProgressIndicator.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        categoryWallpapersAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    circularProgressIndicator.setVisibility(View.VISIBLE);
                }
            }, error -> linearProgressIndicator.setVisibility(View.GONE));

            MySingleton.getInstance(ActivitySearch.this).addToRequestQueue(request);
            // This runs right after the request is queued, before any reply, so it redraws the
            // items already in the list.
            categoryWallpapersAdapter.notifyDataSetChanged();
        }, Config.SCROLL_PROGRESS_DUR);
    }

    /**
     * Waits Config.DELAY_ADS, then, if an ad has loaded by then, reads the counter stored as a
     * string under TEXT, starting at "1". When it equals Config.INTERSTITIAL_INTERVAL_CLICK, the
     * ad is shown; otherwise the counter goes up by one and is saved.
     */
    private void showInterstitialAdNetwork() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mInterstitialAd != null) {
                SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
                int text = Integer.parseInt(sharedPreferences.getString(TEXT, "1"));
                // Show the ad every sixth time, otherwise advance the counter
                if (text == Config.INTERSTITIAL_INTERVAL_CLICK) {
                    mInterstitialAd.show(ActivitySearch.this);
                    // clear() wipes every key in this preferences file, so the next read falls
                    // back to the default "1" and the count starts over.
                    sharedPreferences.edit().clear().apply();
                } else {
                    text++;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(TEXT, String.valueOf(text));
                    editor.apply();
                }
            }
        }, Config.DELAY_ADS);
    }

    /**
     * Fetches page 1 for the term in URL, set in onCreate and again by each new search. It is used
     * on first launch and on pull-to-refresh.
     */
    protected void jsonRequest() {
        request = new JsonObjectRequest(Request.Method.GET, URL, null, response -> {

            circularProgressIndicator.setVisibility(View.GONE);
            findViewById(R.id.no_found_anim).setVisibility(View.GONE);
            findViewById(R.id.no_found_walls).setVisibility(View.GONE);

            try {

                if (String.valueOf(response).contains("{\"status\":\"ok\",\"count\":0")) {
                    Toast.makeText(this, "No Found", Toast.LENGTH_SHORT).show();

                    findViewById(R.id.no_found_anim).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_found_walls).setVisibility(View.VISIBLE);

                    linearProgressIndicator.setVisibility(View.GONE);
                    circularProgressIndicator.setVisibility(View.GONE);

                } else {

                    JSONArray jsonArray = response.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        Image wallpaper = Image.fromJson(object);

                        mData.add(wallpaper);

                        circularProgressIndicator.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            } catch (JSONException e) {
                circularProgressIndicator.setVisibility(View.VISIBLE);
            }
            // The grid is rebuilt from mData after every successful reply, including the empty
            // one, so the adapter always matches the list.
            initComponent(mData);
        }, error -> {
            circularProgressIndicator.setVisibility(View.GONE);
            findViewById(R.id.no_found_walls).setVisibility(View.VISIBLE);
            ((MaterialTextView) findViewById(R.id.no_found_walls)).setText("Check Your Internet Connection");
            findViewById(R.id.no_found_anim).setVisibility(View.VISIBLE);
        });

        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() then a left-to-right slide, so leaving search animates back toward the previous
        // screen.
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

        // The condition joins each preference with its own negation, so it holds for every
        // combination of settings and the font theme is chosen on every launch. A font value
        // matching none of the six names keeps the theme already set.
        if (!sharedPref.loadNightModeState() | sharedPref.loadNightModeState() | sharedPref.loadAmoled() | !sharedPref.loadAmoled()) {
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

        setContentView(R.layout.activity_search);

        // The views now exist, so the app bar, toolbar and search background are painted directly
        // for AMOLED, night or light mode.
        if (sharedPref.loadAmoled()) {
            findViewById(R.id.appbarlayout).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.relative_search_bg).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            Helper.amoledStatusBarNavigation(this);
        } else if (sharedPref.loadNightModeState()) {
            findViewById(R.id.appbarlayout).setBackgroundColor(getResources().getColor(R.color.md_theme_light_onBackground));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.md_theme_light_onBackground));
            findViewById(R.id.relative_search_bg).setBackgroundColor(getResources().getColor(R.color.md_theme_light_onBackground));
        } else {
            findViewById(R.id.appbarlayout).setBackgroundColor(getResources().getColor(R.color.md_theme_light_background));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.md_theme_light_background));
            findViewById(R.id.relative_search_bg).setBackgroundColor(getResources().getColor(R.color.md_theme_light_background));
        }

        linearProgressIndicator = findViewById(R.id.progress_bar);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(textWatcher);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty query sends no request and only empties the current list. The grid is
                // rebuilt from the emptied list, so it shows no stale items.
                if (et_search.getText().toString().equals("")) {
                    hideKeyboard();
                    mData.clear();
                    initComponent(mData);
                } else {
                    Log.d("Changed", String.valueOf(et_search.getText()));
                    hideKeyboard();
                    jsonUpdated(String.valueOf(et_search.getText()));
                    mData.clear();
                    initComponent(mData);
                }
                return true;
            }
            return false;
        });

        // Setting empty text fires the TextWatcher, which then hides this same button.
        findViewById(R.id.bt_clear).setOnClickListener(v -> et_search.setText(""));
        findViewById(R.id.bt_clear).setVisibility(View.GONE);

        // Admob Network
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Banner and interstitial ads are loaded only when getSubs() returns true; otherwise the
        // banner view is hidden and no interstitial is requested.
        if (sharedPref.getSubs()) {
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        if (sharedPref.getSubs()) {
            loadInterstitialAdNetwork();
            // This is called right after the load starts; if the ad has not arrived by the end of
            // the delay, the null check skips it on this launch.
            showInterstitialAdNetwork();
        }

        Intent intent = getIntent();
        search = intent.getStringExtra("search");
        bt_search = intent.getStringExtra("bt_search");

        // Missing extras become empty strings, so joining them never yields a literal "null"; a
        // bt_search of "sea" with no search gives "sea".
        if (search == null){
            search = "";
        }
        if (bt_search == null){
            bt_search = "";
        }
        et_search.setText(search + bt_search);

        // json
        page = 1;
        QR1 = "get_search&order=ORDER%20BY%20g.id%20DESC&count=";
        // The term is the two extras joined, so whichever one was passed becomes the query, the
        // field text and the toolbar title.
        QR2 = "&search=" + Uri.encode(search + bt_search) + "&page=";
        URL = Config.MAN + QR1 + Config.LOAD_MORE + QR2 + page;

        circularProgressIndicator = findViewById(R.id.circular_indicator);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        // The list is created here, before any request or listener can use it, since every
        // callback adds to it or clears it.
        mData = new ArrayList<>();

        materialToolbar = findViewById(R.id.toolbar);
        materialToolbar.setTitle(search + bt_search);

        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        // Refresh rebuilds the grid, queues the page-1 request for URL, then clears mData. The
        // reply is delivered later on the main thread, so it fills the already-emptied list and
        // rebuilds the grid again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initComponent(mData);
                jsonRequest();
                mData.clear();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        sharedPref = new SharedPref(this);
        // The recycler background is painted here as well, which the earlier AMOLED block did not
        // do.
        if (sharedPref.loadAmoled()) {
            findViewById(R.id.appbarlayout).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            findViewById(R.id.recyclerView).setBackgroundColor(getResources().getColor(R.color.md_theme_dark_shadow));
            setTheme(R.style.amoled_theme);
            Helper.amoledStatusBarNavigation(this);
        }

        // Loads the first page for the term taken from the intent.
        jsonRequest();
    }

    @Override
    protected void onStart() {
        // The refresh spinner is stopped before the screen becomes visible, so it does not come
        // back spinning after the activity was away.
        swipeRefreshLayout.setRefreshing(false);
        super.onStart();
    }
}
