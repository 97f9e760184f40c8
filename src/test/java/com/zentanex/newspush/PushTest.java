/*
 * Starts MyGcmListenerService with a messaging-event intent, and checks what it does with it. The
 * intent's t extra is a form-encoded title and its i extra an id. The service posts a "Breaking
 * News" notification on channel default that opens MainActivity, and sets MainActivity's reload
 * flag. It also shows the decoded title on the widget. Turning m_coll off makes the notification
 * id follow the message id, and turning m_notify off posts nothing. A token refresh creates the
 * channel, stores the token and registers it with the backend.
 */
package com.zentanex.newspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import newspush.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTest {
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(String encodedTitle, String id) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("t", encodedTitle).putExtra("i", id);
        // Flags 0 and start id 1 deliver the message intent as one start command.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushPostsABreakingNewsNotificationThatOpensTheApp() {
        // + and %3A decode to a space and a colon, giving "Storm hits: coast".
        push("Storm+hits%3A+coast", "7");
        // With collapse on by default, message id 7 still lands on notification id 1, so each push
        // replaces the last.
        Notification notification = notifications().getNotification(1);
        assertEquals("Breaking News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Storm hits: coast", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("default", notification.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(MainActivity.reloadOnResume);
    }

    @Test
    public void collapseOffKeepsEachIdAndNotificationsOffPostNone() {
        // commit writes at once, so the service reads the new value on the next push.
        prefs().edit().putBoolean("m_coll", false).commit();
        push("First", "7");
        // With collapse off, the message id 7 becomes the notification id.
        assertNotNull(notifications().getNotification(7));
        prefs().edit().putBoolean("m_notify", false).commit();
        push("Second", "8");
        // Only the id-7 notification remains; with m_notify false the second push posts nothing.
        assertEquals(1, notifications().size());
    }

    @Test
    public void pushShowsItsTitleOnTheWidget() {
        // One placed widget instance gives the provider an id to update when the push arrives.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BreakingWidgetProvider.class, R.layout.widget);
        push("Markets+fall", "3");
        TextView view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.widget_title);
        assertEquals("Markets fall", view.getText().toString());
    }

    @Test
    public void tokenRefreshCreatesTheChannelAndRegistersEverySource() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("default"));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs().getString("gcmid", null));
        // 268435455 is the mask of all sources, since no n_ preference has been turned off.
        assertEquals(268435455, (int) Backend.registrations.get(token));
    }
}
