/*
 * Wraps NotificationManager for the SDK's own notifications. notify posts under TAG, and the
 * cancel methods match TAG before removing anything. The channel readers return new collections
 * and return them empty before Android O.
 */
package com.minevel.aiqua.sdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows and removes the SDK's notifications and reads the app's notification channels. Every SDK
 * notification carries TAG, so the cancels reach only those, never the app's own. It holds no
 * state: each instance works on the given context's NotificationManager.
 */
public final class NotificationCanceller {
    /**
     * The tag that marks a notification as the SDK's. The cancel methods depend on every post
     * using it.
     */
    public static final String TAG = "aiqua";

    private final NotificationManager manager;

    private NotificationCanceller(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationCanceller getInstance(Context context) {
        // Each call builds a new instance on the application context; instances share nothing but
        // the system service.
        return new NotificationCanceller(context.getApplicationContext());
    }

    public void notify(int id, Notification notification) {
        // Posting with the tag makes the pair of tag and id the key, so an app notification with
        // the same id is not replaced.
        manager.notify(TAG, id, notification);
    }

    public void cancel(int id) {
        // Removes only the notification posted under TAG with this id.
        manager.cancel(TAG, id);
    }

    public void cancelAll() {
        // getActiveNotifications lists only this app's notifications, and the tag check narrows
        // them to the SDK's own.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag())) {
                manager.cancel(TAG, shown.getId());
            }
        }
    }

    /**
     * Cancels the SDK's notifications shown on the channel; a null channel cancels nothing.
     */
    public void cancelByChannel(String channelId) {
        // Channels exist only from Android O on, and getChannelId needs that level, so earlier
        // versions cancel nothing.
        if (channelId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // Both the tag and the channel must match. A notification without a channel never
            // equals channelId.
            if (TAG.equals(shown.getTag()) && channelId.equals(shown.getNotification().getChannelId())) {
                manager.cancel(TAG, shown.getId());
            }
        }
    }

    /**
     * The channels that can show notifications: none while the app's notifications are off, else
     * those the user has not blocked. Empty before Android O.
     */
    public Collection<NotificationChannel> getEnabledChannels() {
        List<NotificationChannel> channels = new ArrayList<>();
        // With app notifications turned off, every channel counts as disabled, whatever its own
        // importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.areNotificationsEnabled()) {
            return channels;
        }
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            // IMPORTANCE_NONE is a channel the user blocked, so it is skipped.
            if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * Every channel of the app by id. Empty before Android O.
     */
    public Map<String, NotificationChannel> getChannelMap() {
        Map<String, NotificationChannel> channels = new HashMap<>();
        // Channel ids are unique, so no entry is overwritten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationChannel channel : manager.getNotificationChannels()) {
                channels.put(channel.getId(), channel);
            }
        }
        return channels;
    }
}
