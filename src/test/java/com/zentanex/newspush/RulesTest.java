/*
 * Unit checks of rules that need no running activity. EndlessScrollListener is driven through a
 * LinearLayoutManager whose item count and last visible position come from fields the test sets,
 * and every onLoadMore offset is recorded in loads. NewsArticle is checked for its search URL,
 * source name and article URL.
 */
package com.zentanex.newspush;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private int count;
    private int lastVisible;
    private final List<Integer> loads = new ArrayList<>();
    /**
     * Overriding only getItemCount and findLastVisibleItemPosition lets the listener run with no
     * RecyclerView or layout pass.
     */
    private final EndlessScrollListener listener = new EndlessScrollListener(new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return lastVisible;
        }
    }) {
        @Override
        public void onLoadMore(int page, int offset, RecyclerView view) {
            loads.add(offset);
        }
    };

    private void scroll(int items, int position) {
        count = items;
        lastVisible = position;
        // A dy of 1 stands for a small downward scroll; the view passed is null.
        listener.onScrolled(null, 0, 1);
    }

    @Test
    public void endlessScrollLoadsOncePerPageWithinTheThreshold() {
        scroll(50, 40);
        assertEquals(List.of(), loads);
        // With 50 items, a last visible position of 40 asks for nothing while 41 loads; 45 adds
        // nothing more because that page is already requested.
        scroll(50, 41);
        scroll(50, 45);
        assertEquals(List.of(50), loads);
        // Once the count grows to 70, position 61, nine from the end, loads again at offset 70,
        // the new count.
        scroll(70, 61);
        assertEquals(List.of(50, 70), loads);
    }

    @Test
    public void endlessScrollStartsAgainAfterResetOrAnEmptiedList() {
        scroll(50, 45);
        // reset forgets the pending page, so the same position loads a second time.
        listener.reset();
        scroll(50, 45);
        assertEquals(List.of(50, 50), loads);
        // An empty list also starts over, so 20 items at position 15 load at offset 20.
        scroll(0, 0);
        scroll(20, 15);
        assertEquals(List.of(50, 50, 20), loads);
    }

    @Test
    public void searchUrlIsBuiltEncodedAndKeptOnceSet() {
        NewsArticles.NewsArticle blank = new NewsArticles.NewsArticle("Storm hits & runs", "", 1, 0, 1);
        // The title is form-encoded, spaces as + and & as %26, and appended to a news-only search
        // query.
        String built = "https://google.com/search?hl=en&as_occt=any&gws_rd=cr&tbm=nws&as_q=Storm+hits+%26+runs";
        assertEquals(built, blank.buildSearchUrl());
        // getSearchUrl gives the same string once buildSearchUrl has set it.
        assertEquals(built, blank.getSearchUrl());
        NewsArticles.NewsArticle linked = new NewsArticles.NewsArticle("Storm", "https://news.example.org/1", 1, 0, 1);
        // An article with its own link uses that link instead of a search.
        assertEquals("https://news.example.org/1", linked.buildSearchUrl());
    }

    @Test
    public void sourceNamesAndArticleUrl() {
        // 1 << 27 has a source name, while 3 has none and gives Unknown followed by its value.
        assertEquals("XHNews", new NewsArticles.NewsArticle("t", null, 1 << 27, 0, 42).getSourceName());
        assertEquals("Unknown3", new NewsArticles.NewsArticle("t", null, 3, 0, 42).getSourceName());
        assertEquals("https://breaking.newspush.example/article/42", new NewsArticles.NewsArticle("t", null, 1, 0, 42).getArticleUrl());
    }
}
