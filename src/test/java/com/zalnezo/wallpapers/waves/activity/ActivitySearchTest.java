/*
 * Tests the search screen against the local server. It covers the starting term from the "search"
 * extra, new terms from the keyboard's search key, pull to refresh, the clear button, the no-match
 * and no-connection messages, and paging at the end of the list. Each wait pumps the main looper
 * through TestSupport.waitFor, because the server's answers are delivered there. Expected counts
 * such as 11, 2, 150 and 175 are what the server returns for each term.
 */
package com.zalnezo.wallpapers.waves.activity;

import static com.zalnezo.wallpapers.waves.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.zalnezo.wallpapers.waves.R;
import com.zalnezo.wallpapers.waves.TestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.server();

    /**
     * Package-private so that ActivityFavoriteTest can reuse it. It puts the term in the "search"
     * extra and runs the screen through setup.
     */
    static ActivitySearch open(String term) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class).putExtra("search", term);
        return Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
    }

    /**
     * Returns -1 while no adapter is set, so that assertEquals(0, shown(...)) proves an adapter
     * exists and is empty rather than merely absent.
     */
    private static int shown(ActivitySearch search) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * Types the term and presses the keyboard's search key.
     */
    private static void press(EditText term, String text) {
        term.setText(text);
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsTheMatchesAndTheKeyboardsSearchKeyReplacesThem() throws Exception {
        ActivitySearch search = open("ocean 1");
        // "ocean 1" is expected to bring 11 items in a two-column staggered grid, with the toolbar
        // title repeating the term.
        waitFor(() -> shown(search) == 11);
        assertEquals("ocean 1", ((MaterialToolbar) search.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());

        EditText term = search.findViewById(R.id.et_search);
        View clear = search.findViewById(R.id.bt_clear);
        // The clear button is visible while the box holds text.
        assertEquals(View.VISIBLE, clear.getVisibility());
        // A scroll while the new term's answer is on its way binds none of the cleared items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The grid is scrolled 2000 pixels right after the new term is sent, before its answer can
        // arrive. The wait then expects the 2 items of "city night 3".
        press(term, "city night 3");
        grid.scrollBy(0, 2000);
        waitFor(() -> shown(search) == 2);

        // The refresh listener is fetched from the private field mListener and called directly,
        // standing in for a pull gesture. Waiting for any count above 0 lets the reload finish,
        // and the same term must again give exactly 2.
        SwipeRefreshLayout pull = search.findViewById(R.id.swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitFor(() -> shown(search) > 0);
        assertEquals(2, shown(search));

        press(term, "ocean 1");
        waitFor(() -> shown(search) == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clear.performClick();
        assertEquals("", term.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // Searching with an empty box must empty the grid at once, with count 0 rather than -1. A
        // scroll must then bind no children. The 2-second idle, the real half-second sleep and the
        // final idle check that no late answer refills the grid.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, shown(search));
        grid.scrollBy(0, 2000);
        assertEquals(0, grid.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown(search));
    }

    @Test
    public void noMatchShowsTheNoFoundViewsUntilASearchFindsSome() throws Exception {
        // "nomatch" must show the no-found text and animation and raise a "No Found" toast.
        ActivitySearch search = open("nomatch");
        View noFound = search.findViewById(R.id.no_found_walls);
        waitFor(() -> noFound.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_found_anim).getVisibility());
        assertEquals("No Found", ShadowToast.getTextOfLatestToast());

        EditText term = search.findViewById(R.id.et_search);
        press(term, "ocean 1");
        waitFor(() -> shown(search) == 11);
        // A search that finds results hides both no-found views again. Going back to "nomatch"
        // shows them again and leaves the grid at 0.
        assertEquals(View.GONE, noFound.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.no_found_anim).getVisibility());
        press(term, "nomatch");
        waitFor(() -> noFound.getVisibility() == View.VISIBLE);
        assertEquals(0, shown(search));
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheConnectionMessage() throws Exception {
        // Stops the class's server so that requests fail to connect. The finally block restarts
        // it, because the class rule stops it only after the last test, and later tests still need
        // it.
        TestSupport.stopServer();
        try {
            ActivitySearch search = open("ocean");
            TextView message = search.findViewById(R.id.no_found_walls);
            waitFor(() -> message.getVisibility() == View.VISIBLE);
            assertEquals("Check Your Internet Connection", message.getText().toString());
            assertEquals(View.VISIBLE, search.findViewById(R.id.no_found_anim).getVisibility());
        } finally {
            TestSupport.startServer();
        }
    }

    /**
     * Drags the grid, then brings its last item into view, as a user's swipe to the end does.
     */
    private static void scrollToEnd(RecyclerView grid) {
        // Down at y 300, then a move to y 100 ten milliseconds later, is an upward drag of 200
        // pixels. After it the grid jumps to its last item, and the idle runs whatever that scroll
        // posted.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        ActivitySearch search = open("waves");
        waitFor(() -> shown(search) == 150);
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        View more = search.findViewById(R.id.progress_bar);

        // The first page of "waves" is expected to hold 150 items. Reaching its end shows the
        // progress bar, and after a second of idle the next page raises the count to 175 and hides
        // the bar.
        scrollToEnd(grid);
        assertEquals(View.VISIBLE, more.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> shown(search) == 175);
        assertEquals(View.GONE, more.getVisibility());

        // A second trip to the end loads a page that adds nothing: the bar shows, then hides, and
        // the count stays at 175.
        scrollToEnd(grid);
        assertEquals(View.VISIBLE, more.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(175, shown(search));
    }
}
