/*
 * Shows a web page inside a fragment. onCreate reads the page URL and title from the fragment
 * arguments and sets the title on the host activity's collapsing toolbar. onCreateView then loads
 * that URL into a WebView whose progress bar tracks the load, and onDestroy tears the WebView
 * down. The arguments must be set before onCreate runs, and without a "newsItemURL" key the
 * default value of url is loaded.
 */
package com.zentanex.newspush;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/**
 * Fragment to display detail of a news article
 */
public class NewsDetailFragment extends Fragment {

    private String url = "https://newspush.example";
    private String title;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newsitem_detail, container, false);
        if (url != null) {
            webView = (WebView) rootView.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);

            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pBar);
            // Returning false keeps link navigation inside this WebView. The start and finish
            // callbacks show and hide the bar for every page, including links the user follows.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // Progress events can still arrive after the fragment is detached, so the
                    // update is skipped then.
                    if (isAdded()) {
                        progressBar.setProgress(progress);
                    }
                }
            });
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("newsItemURL")) {
            Activity activity = getActivity();
            url = arguments.getString("newsItemURL");
            title = arguments.getString("newsItemTitle");
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (collapsingToolbar != null) {
                collapsingToolbar.setTitle(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Does nothing when onCreateView never created a WebView. Clearing the field afterwards
        // drops the reference to the destroyed view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
