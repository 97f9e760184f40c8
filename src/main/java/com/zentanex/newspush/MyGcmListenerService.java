package com.zentanex.newspush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class MyGcmListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.reloadOnResume = true;
        if (pref.getBoolean("m_notify", true)) {
            String text;
            Map<String, String> data = message.getData();
            try {
                text = URLDecoder.decode(data.get("t"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                text = data.get("t");
            }
            int id = Integer.parseInt(data.get("i"), 10);
            NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationMgr != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default").setSmallIcon(R.drawable.ic_notify_new).setContentTitle("Breaking News").setContentText(text).setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setTicker(text);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId("default");
                } else {
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                }
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.putExtra("NOTIFICATION", true);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0));
                Notification notification = builder.build();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (pref.getBoolean("m_vibrate", true)) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;
                    }
                    if (pref.getBoolean("m_sound", true)) {
                        int i;
                        String sound = pref.getString("sound", "si");
                        switch (sound) {
                            case "bk":
                                i = 4;
                                break;
                            case "gl":
                                i = 2;
                                break;
                            case "im":
                                i = 3;
                                break;
                            case "si":
                                i = 1;
                                break;
                            case "de":
                                i = 0;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case 0:
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                break;
                            case 1:
                                notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sirena_ljubljana);
                                break;
                            case 2:
                                notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.general_eq);
                                break;
                            case 3:
                                notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.impact_dramatic);
                                break;
                            case 4:
                                notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.breaking_news);
                                break;
                        }
                    }
                }
                notificationMgr.notify(!pref.getBoolean("m_coll", true) ? id : 1, notification);
            }
            Intent widgetIntent = new Intent(this, BreakingWidgetProvider.class);
            widgetIntent.putExtra("title", text);
            sendBroadcast(widgetIntent);
        }
    }
}
