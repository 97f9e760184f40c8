package com.zentanex.newspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import newspush.backend.Backend;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class NewsListTest extends AppTest {
    @Test
    public void launchShowsFirstPageFromBackend() throws Exception {
        MainActivity activity = launchWithNews().get();
        assertEquals("nid=268435455&offset=0", Backend.queries.get(0));
        assertEquals("com.example.breaking:1.0", Backend.lastUserAgent);
        RecyclerView list = list(activity);
        assertEquals(20, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Storm hits coast as thousands evacuate", ((TextView) first.findViewById(R.id.newsTitle)).getText().toString());
        assertEquals("CNN", ((TextView) first.findViewById(R.id.newsSource)).getText().toString());
        // The expected age comes from the same getRelativeTime on the first item's timestamp
        // 1797357600, so it follows the clock at test time and not a fixed string.
        assertEquals(new NewsArticles.NewsArticle("", "", 1, 1797357600L, 1000).getRelativeTime(),
                ((TextView) first.findViewById(R.id.newsAge)).getText().toString());
        // Neighbouring rows must differ in background colour; only rows 0 and 1 are compared.
        assertNotEquals(((ColorDrawable) first.getBackground()).getColor(),
                ((ColorDrawable) list.getLayoutManager().findViewByPosition(1).getBackground()).getColor());
        assertTrue(shows(activity.getWindow().getDecorView(), "News refreshed"));
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPage() throws Exception {
        MainActivity activity = launchWithNews().get();
        // Row 19 is the last of 20, close enough to the end for the scroll listener to ask for the
        // next page.
        list(activity).scrollToPosition(19);
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 40);
        // The second query's offset is 20, the number of rows already loaded.
        assertEquals("nid=268435455&offset=20", Backend.queries.get(1));
    }

    @Test
    public void reloadReplacesTheListAndScrollsToTop() throws Exception {
        MainActivity activity = launchWithNews().get();
        list(activity).scrollToPosition(19);
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 40);
        // Confirms the list really left the top; otherwise the final check after reload would
        // prove nothing.
        assertNotEquals(0, ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.m_reload));
        // Reload replaces the 40 rows with one fresh page of 20 instead of adding to them.
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 20);
        assertEquals("nid=268435455&offset=0", Backend.queries.get(2));
        waitUntil(() -> ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void listIsKeptAcrossRestartsAndAFailedFetchSaysSo() throws Exception {
        ActivityController<MainActivity> first = launchWithNews();
        // Destroying the first activity and stopping the backend makes the next launch's fetch
        // fail, so the rows shown must come from what was saved.
        first.pause().stop().destroy();
        Backend.stop();
        MainActivity activity = launch().get();
        RecyclerView list = list(activity);
        // The saved rows are there right after launch, before the failed fetch is reported.
        assertEquals(20, list.getAdapter().getItemCount());
        waitUntil(() -> shows(activity.getWindow().getDecorView(), "Refresh failed"));
        // The failed fetch leaves the saved rows in place.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Storm hits coast as thousands evacuate",
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.newsTitle)).getText().toString());
    }
}
