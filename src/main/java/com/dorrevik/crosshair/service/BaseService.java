package com.dorrevik.crosshair.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.crosshair.Strings;

import com.dorrevik.crosshair.MainActivity;
import com.dorrevik.crosshair.R;

/**
 * Base class for the overlay services: foreground notification and small helpers.
 */
public class BaseService extends Service {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        } else {
            return new Notification.Builder(context);
        }
    }

    public int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public void showToast() {
        Toast.makeText(this, getString(R.string.context_string), Toast.LENGTH_SHORT).show();
    }

    public void startForegroundNotification(int serviceId) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        final String NOTIFICATION_CHANNEL_ID = Strings.decrypt("");

        Notification.Builder builder = createBuilder(this, NOTIFICATION_CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = Strings.decrypt("");
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            chan.enableLights(false);
            chan.enableVibration(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.createNotificationChannel(chan);
        }

        builder.setSmallIcon(R.drawable.ic_launch);
        builder.setContentTitle(getString(R.string.bg_message));
        builder.setContentText(getString(R.string.not_message));
        builder.setContentIntent(pendingIntent);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setAutoCancel(false);

        Notification notification = builder.build();
        startForeground(serviceId, notification);
        // tells the main screen that an overlay runs
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Strings.decrypt("")));
    }
}
