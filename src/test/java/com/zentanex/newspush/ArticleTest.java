/*
 * Checks opening and sharing an article from the first row of the news list. On a narrow screen a
 * tap starts DetailActivity, whose WebView loads the article URL and whose collapsing toolbar
 * shows the title. With the w900dp qualifier the same tap puts a WebView into MainActivity itself.
 * A long press starts a share chooser instead of opening anything. TITLE and URL are what the
 * assertions expect of the first item served.
 */
package com.zentanex.newspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

public class ArticleTest extends AppTest {
    private static final String TITLE = "Storm hits coast as thousands evacuate";
    private static final String URL = "https://news.example.org/1";

    private static View row(MainActivity activity) {
        // Row 0 is laid out once launchWithNews returns; findViewByPosition gives null for a
        // position that is not laid out.
        return list(activity).getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void tappingARowOpensTheArticleAndUpReturns() throws Exception {
        MainActivity main = launchWithNews().get();
        row(main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the test builds DetailActivity from it
        // itself.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals(URL, shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(TITLE, ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbar_layout)).getTitle().toString());
        // DISPLAY_HOME_AS_UP must be among the action bar's display options for the Up arrow to
        // show.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Robolectric's host does not carry out navigateUpTo; that the Up item is taken is what shows here.
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    @Config(qualifiers = "w900dp")
    public void onAWideScreenTheArticleOpensInTheSidePane() throws Exception {
        MainActivity main = launchWithNews().get();
        row(main).performClick();
        // The pane's WebView is added only after the click, so the test waits for it.
        waitUntil(() -> main.findViewById(R.id.webview) != null);
        assertEquals(URL, shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void longPressSharesTitleAndLink() throws Exception {
        MainActivity main = launchWithNews().get();
        View row = row(main);
        // A down event, two seconds of looper time past the long-press timeout, then an up event
        // at the same point, so the row sees a long press and not a click.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space, and the article page built from item id 1000, not
        // the URL the WebView loads.
        assertEquals(TITLE + " https://breaking.newspush.example/article/1000", share.getStringExtra(Intent.EXTRA_TEXT));
        // No second started activity means the finger lifting after the long press did not also
        // count as a tap.
        assertNull("releasing the long press opens no article", shadowOf(main).getNextStartedActivity());
    }
}
