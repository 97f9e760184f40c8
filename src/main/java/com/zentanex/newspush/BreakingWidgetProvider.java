/*
 * Receives every broadcast for this widget. One that carries a title extra writes that title into
 * every placed instance of the widget. Any other broadcast goes to AppWidgetProvider's usual
 * dispatch.
 */
package com.zentanex.newspush;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The home-screen widget: shows the title of the latest push that MyGcmListenerService hands on.
 */
public class BreakingWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        // System widget broadcasts carry no title, so they still reach the base class, and
        // onUpdate and similar callbacks keep working.
        if (title == null) {
            super.onReceive(context, intent);
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewText(R.id.widget_title, title);
        // The same views go to every id; with no instance placed, the id array is empty and
        // nothing is updated.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, BreakingWidgetProvider.class)), views);
    }
}
