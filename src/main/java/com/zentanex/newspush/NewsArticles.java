/*
 * Holds one news item per NewsArticle instance and turns its fields into strings for display and
 * linking: a search URL built lazily from the title, a source label from a numeric id, a relative
 * age from a timestamp in seconds, and an article link from the id. Only searchUrl can change
 * after construction, because buildSearchUrl fills it in once and caches it. getSearchUrl returns
 * whatever is stored, so it can be null or empty until buildSearchUrl has run.
 */
package com.zentanex.newspush;

import android.text.format.DateUtils;

import java.net.URLEncoder;

public class NewsArticles {

    public static class NewsArticle {
        private final String title;
        /**
         * Not final, so buildSearchUrl can store the URL it builds when this starts out null or
         * empty.
         */
        private String searchUrl; //search url
        private final int sourceId; //source id
        private final long timestamp; //timestamp in seconds
        private final int id; //news article id

        NewsArticle(String title, String searchUrl, int sourceId, long timestamp, int articleId) {
            this.title = title;
            this.searchUrl = searchUrl;
            this.sourceId = sourceId;
            this.timestamp = timestamp;
            this.id = articleId;
        }

        public String getTitle() {
            return title;
        }

        String buildSearchUrl() {
            if (searchUrl == null || searchUrl.isEmpty()) {
                try {
                    // URLEncoder turns spaces into plus signs and escapes reserved characters, so
                    // the whole title fits in one query parameter.
                    searchUrl = "https://google.com/search?hl=en&as_occt=any&gws_rd=cr&tbm=nws&as_q=" + URLEncoder.encode(title,"utf8");
                } catch (Exception e) {
                    // use google news search
                    searchUrl = "https://news.google.com?ned=us&q=" + title;
                }
            }
            return searchUrl;
        }

        String getSourceName() {
            // Kept when no case matches, so an id of 3 gives "Unknown3". Each case key is a single
            // power of two, so any combined value also falls through to this default.
            String source = "Unknown" + sourceId;
            switch (sourceId) {
                case 1: source = "CNN"; break;
                case 2: source = "WSJ"; break;
                case 4: source = "MSNBC"; break;
                case 8: source = "BBC"; break;
                case 16: source = "Reuters"; break;
                case 32: source = "CNBC"; break;
                case 64: source = "TMZ"; break;
                case 128: source = "Boston Globe"; break;
                case 256: source = "CNN Money"; break;
                case 512: source = "Fox News"; break;
                case 1024: source = "Fox Business"; break;
                case 2048: source = "NYT"; break;
                case 4096: source = "AP"; break;
                case 8192: source = "NYP"; break;
                case 16384: source = "CBS News"; break;
                case 32768: source = "France 24"; break;
                case 65536: source = "ESPN"; break;
                case 131072: source = "Times Now"; break;
                case 262144: source = "USA Today"; break;
                case 524288: source = "AFP"; break;
                case 1048576: source = "Sky News"; break;
                case 2097152: source = "Bloomberg"; break;
                case 4194304: source = "Independent"; break;
                case 8388608: source = "Sky Sports"; break;
                case 16777216: source = "People's Daily"; break;
                case 33554432: source = "AlJazeera"; break;
                case 67108864: source = "ANI"; break;
                case 134217728: source = "XHNews"; break;
            }
            return source;
        }

        String getRelativeTime() {
            // The seconds are scaled to milliseconds, so 90 becomes 90000. The minute resolution
            // keeps the text to whole minutes or coarser.
            return DateUtils.getRelativeTimeSpanString(timestamp * 1000L, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        }

        String getSearchUrl() {
            return searchUrl;
        }

        String getArticleUrl() {
            return "https://breaking.newspush.example/article/" + id;
        }
    }

}
