package com.zentanex.newspush;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentanex.newspush.NewsArticles.NewsArticle;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity representing a list of NewsItems. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link DetailActivity} representing
 * item details. On tablets, the activity presents a list of items and
 * item details side-by-side using two vertical panes.
 */
public class MainActivity extends AppCompatActivity {
    private IInAppBillingService billingService;
    private SharedPreferences prefs;
    private NewsAdapter adapter = null;
    private boolean adsDisabled = false;
    private SwipeRefreshLayout swipeRefresh;
    private EndlessScrollListener scrollListener = null;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = null;
    protected static boolean reloadOnResume = false;

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean twoPane;
    private RecyclerView newsList;

    private final ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MainActivity.this.billingService = IInAppBillingService.Stub.asInterface(iBinder);
            try {
                Bundle ownedItems = MainActivity.this.billingService.getPurchases(3, MainActivity.this.getPackageName(), "inapp", null);
                if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    if (ownedSkus != null && ownedSkus.size() == 1) {
                        MainActivity.this.disableAds();
                    }
                }
            } catch (RemoteException e) {
                Log.e("BREAKING", "Failed", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MainActivity.this.billingService = null;
        }
    };

    private void loadNews(int offset, boolean refresh) {
        if (refresh) {
            scrollListener.reset();
        }
        new LoadNewsTask().execute(offset, refresh);
    }

    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result == 0) {
            return true;
        }
        if (googleAPI.isUserResolvableError(result)) {
            googleAPI.getErrorDialog(this, result, 9000).show();
        }
        return false;
    }

    private void purchaseAdRemoval() {
        Bundle buyIntentBundle;
        try {
            if (isPlayServicesAvailable() && this.billingService.isBillingSupported(3, getPackageName(), "inapp") == 0) {
                buyIntentBundle = this.billingService.getBuyIntent(3, getPackageName(), "com.example.brnoads", "inapp", null);
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                } else {
                    Log.w("BREAKING", "Failed payment transaction");
                }
            }
        } catch (Exception e) {
            Log.e("BREAKING", e.getMessage(), e);
        }
    }

    private void disableAds() {
        adsDisabled = true;
        AdView adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            adView.setAdListener(null);
            adView.setVisibility(View.GONE);
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            Log.d("BREAKING", "Found AdView to disable Ads");
            return;
        }
        Log.w("BREAKING", "Unable to find AdView to disable Ads");
    }

    private int getNotificationMask() {
        int ndata = 0;
        for (int i = 0; i < 28; i++) {
            ndata |= prefs.getBoolean("n_" + i, true) ? 1 << i : 0;
        }
        return ndata;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            disableAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("m_nm", false)) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsitem_list);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        if (findViewById(R.id.newsitem_detail_container) != null) {
            twoPane = true;
        }

        Intent iapIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        iapIntent.setPackage("com.android.vending");
        bindService(iapIntent, billingConnection, Context.BIND_AUTO_CREATE);
        prefsListener = (sp, key) -> {
            if (key.startsWith("n_")) {
                reloadOnResume = true;
            } else if (key.equals("m_nm")) {
                if (prefs.getBoolean("m_nm", false)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                recreate();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        this.newsList = (RecyclerView) findViewById(R.id.newsitem_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.newsList.setLayoutManager(layoutManager);

        String storedData = prefs.getString("ddata", null);
        List<NewsArticle> storedArticles = null;
        if (storedData != null) {
            try {
                Gson gson = new Gson();
                storedArticles = gson.fromJson(storedData, new TypeToken<List<NewsArticle>>() {
                }.getType());
            } catch (Exception e) {
                storedArticles = new ArrayList<>();
            }
        } else {
            storedArticles = new ArrayList<>();
        }
        adapter = new NewsAdapter(this, storedArticles, twoPane);
        newsList.setAdapter(adapter);

        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(() -> loadNews(0, true));
        }
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int offset, RecyclerView view) {
                if (offset < 230) {
                    loadNews(offset, false);
                }
            }
        };
        this.newsList.addOnScrollListener(scrollListener);
        loadNews(0, false);

        final AdView adView = (AdView) findViewById(R.id.adView);
        if (adView != null && !adsDisabled) {
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    if (adView.getVisibility() != View.VISIBLE) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.m_reload).setIcon(new IconDrawable(this, MaterialIcons.md_refresh).colorRes(R.color.toolbar_item).actionBarSize());
        menu.findItem(R.id.m_settings).setIcon(new IconDrawable(this, MaterialIcons.md_settings).colorRes(R.color.toolbar_item).actionBarSize());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        SharedPreferences.Editor prefEdit = prefs.edit();
        switch (item.getItemId()) {
            case R.id.m_ads:
                purchaseAdRemoval();
                break;
            case R.id.m_coll:
                prefEdit.putBoolean("m_coll", !item.isChecked());
                prefEdit.apply();
                break;
            case R.id.m_notify:
                Intent notificationIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                notificationIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "default");
                notificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(notificationIntent);
                break;
            case R.id.m_reload:
                loadNews(0, true);
                break;
            case R.id.m_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.m_ads).setVisible(!adsDisabled);
        MenuItem collapseNotificationsItem = menu.findItem(R.id.m_coll);
        if (!prefs.getBoolean("m_notify", true)) {
            collapseNotificationsItem.setEnabled(false);
        } else if (adsDisabled) {
            collapseNotificationsItem.setEnabled(true);
            collapseNotificationsItem.setChecked(prefs.getBoolean("m_coll", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("reload", false)) {
            sp.edit().putBoolean("reload", false).apply();
            loadNews(0, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (reloadOnResume) {
            reloadOnResume = false;
            loadNews(0, false);
            String newToken = PreferenceManager.getDefaultSharedPreferences(this).getString("gcmid", null);
            if (newToken != null) {
                int ndata = getNotificationMask();
                new Thread(() -> {
                    MyInstanceIDListenerService.registerTokenWithServer(newToken, ndata);
                }).start();
            }
        }
    }

    @Override
    protected void onStop() {
        if (adapter != null) {
            String json = new Gson().toJson(adapter.items);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ddata", json);
            editor.apply();
        }
        super.onStop();
    }

    public static class NewsAdapter extends RecyclerView.Adapter {
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsArticle item = (NewsArticle) view.getTag();
                if (twoPane) {
                    Bundle arguments = new Bundle();
                    arguments.putString("newsItemURL", item.buildSearchUrl());
                    arguments.putString("newsItemTitle", item.getTitle());
                    NewsDetailFragment fragment = new NewsDetailFragment();
                    fragment.setArguments(arguments);
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.newsitem_detail_container, fragment).commit();
                    return;
                }
                Context context = view.getContext();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("newsItemURL", item.buildSearchUrl());
                intent.putExtra("newsItemTitle", item.getTitle());
                context.startActivity(intent);
            }
        };
        private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NewsArticle item = (NewsArticle) view.getTag();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                if (item.getSearchUrl() != null) {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + " " + item.getArticleUrl());
                }
                activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
                return true;
            }
        };
        private final MainActivity activity;
        private List<NewsArticle> items;
        private final boolean twoPane;


        NewsAdapter(MainActivity activity, List<NewsArticle> items, boolean twoPane) {
            this.items = items;
            this.activity = activity;
            this.twoPane = twoPane;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsitem_list_content, parent, false);
            return new NewsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNewsItem((NewsViewHolder) holder, position);
        }

        public void bindNewsItem(NewsViewHolder holder, int position) {
            holder.titleView.setText(items.get(position).getTitle());
            holder.sourceView.setText(items.get(position).getSourceName());
            holder.ageView.setText(items.get(position).getRelativeTime());
            if (position % 2 == 1) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.background_alternate_odd));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.background_alternate_even));
            }
            holder.itemView.setTag(items.get(position));
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        void setItems(List<NewsArticle> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNewsViewHolder(parent, viewType);
        }

        void addItems(List<NewsArticle> items) {
            this.items.addAll(items);
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            private final TextView ageView;
            private final TextView sourceView;
            private final TextView titleView;

            NewsViewHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.newsTitle);
                this.sourceView = (TextView) view.findViewById(R.id.newsSource);
                this.ageView = (TextView) view.findViewById(R.id.newsAge);
            }
        }
    }

    private class LoadNewsTask extends AsyncTask<Object, Void, List<NewsArticle>> {
        private boolean scrollToTop = false;
        private int offset = 0;

        @Override
        protected void onPostExecute(final List<NewsArticle> result) {
            showResults(result);
        }

        @Override
        protected List<NewsArticle> doInBackground(Object... params) {
            return fetchNews(params);
        }

        protected List<NewsArticle> fetchNews(Object... params) {
            List<NewsArticle> results = new ArrayList<>();
            StringBuilder jsonBuilder = new StringBuilder();

            offset = (Integer) params[0];
            scrollToTop = (Boolean) params[1];
            HttpURLConnection con = null;
            try {
                int ndata = getNotificationMask();

                con = (HttpURLConnection) new URL("https://newspush.example/breaking?nid=" + ndata + "&offset=" + offset).openConnection();

                con.addRequestProperty("User-Agent", "com.example.breaking:" + AppVersionUtil.getVersion(MainActivity.this));

                BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(bis));

                String line;
                while ((line = br.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                br.close();
                JSONArray json = new JSONArray(jsonBuilder.toString());
                for (int i = 0; i < json.length(); i++) {
                    JSONObject row = json.getJSONObject(i);
                    NewsArticle item = new NewsArticle(row.getString("t"), row.getString("url"), row.getInt("news_id"), row.getLong("ts"), row.getInt("id"));
                    results.add(item);
                }
            } catch (Exception e) {
                Snackbar snack = Snackbar.make(MainActivity.this.newsList, R.string.refresh_failed, Snackbar.LENGTH_SHORT);
                snack.setActionTextColor(Color.RED);
                snack.show();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return results;
        }

        protected void showResults(List<NewsArticle> newsArticles) {
            if (newsArticles.size() > 0) {
                if (adapter.getItemCount() < 1 || scrollToTop || offset == 0) {
                    Snackbar snack = Snackbar.make(MainActivity.this.newsList, R.string.refresh_done, Snackbar.LENGTH_SHORT);
                    snack.setActionTextColor(Color.RED);
                    snack.show();
                    scrollToTop = true;
                }
                if (offset != 0) {
                    int cs = adapter.getItemCount();
                    adapter.addItems(newsArticles);
                    adapter.notifyItemRangeInserted(cs, newsArticles.size());
                    newsList.smoothScrollToPosition(cs);
                } else {
                    adapter.setItems(newsArticles);
                    adapter.notifyDataSetChanged();
                }
                if (scrollToTop) {
                    newsList.scrollToPosition(0);
                }
            }
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }
}
