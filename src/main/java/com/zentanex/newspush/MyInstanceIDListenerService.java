package com.zentanex.newspush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    protected static boolean registerTokenWithServer(String token, int ndata) {
        HttpURLConnection urlConn = null;
        try {
            URL gcmServerURL = new URL("https://newspush.example/android");
            String urlParameters = "appid=2&r=" + token + "&n=" + ndata;
            urlConn = (HttpURLConnection) gcmServerURL.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("GCM", "Failed update of c2dm", e);
            return false;
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    private int buildNotificationMask() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int ndata = 0;
        for (int i = 0; i < 28; i++) {
            ndata |= prefs.getBoolean("n_" + i, true) ? 1 << i : 0;
        }
        return ndata;
    }

    @Override
    public void onTokenRefresh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm.getNotificationChannel("default") == null) {
                NotificationChannel channel = new NotificationChannel("default", "All Breaking News", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.enableLights(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setDescription("Default notification channel for all news sources");
                AudioAttributes audioAttr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttr);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                nm.createNotificationChannel(channel);
            }
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            prefsEditor.putString("gcmid", token);
            prefsEditor.apply();
            if (registerTokenWithServer(token, buildNotificationMask())) {
                Log.i("GCM", "GCM registration token sent to server");
            } else {
                Log.w("GCM", "GCM backend registration failed");
            }
        } catch (Exception e) {
            Log.e("GCM", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
