/*
 * A one-shot renderer. Construct it with a push type, optionally call setTemplate, then call
 * parse, and only then display, which reads the fields that parse filled. parse copies and merges
 * the payload, picks the icon and picture URLs by type, and loads both. display builds the
 * notification and attaches one PendingIntent per click target. Every intent goes to
 * NotificationJobIntentService and carries the shared extras from commonExtras.
 */
package com.minevel.aiqua.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.minevel.aiqua.sdk.notification.NotificationCanceller;
import com.minevel.common.MinevelLogger;
import com.minevel.internal.util.ImageLoader;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notification renderer. parse reads a push payload into a StandardCreative (plus the frame
 * keys below) and downloads its images; display shows it with NotificationCompat, each type as
 * plainly as the payload allows:
 * <ul>
 * <li>basic, and the types without a layout of their own: title, message, subText, accentColor,
 * imageUrl as large icon, bigImageUrl as big picture (else the message as big text);</li>
 * <li>banner: bigImageUrl, else imageUrl, as big picture;</li>
 * <li>carousel, slider: the first item of the payload's window of items (its image, and with
 * isCarouselV2 its title and message), iconImage as large icon, and buttons that browse to the
 * item before and after pos;</li>
 * <li>animation: contentImageUrl, the current frame, as big picture.</li>
 * </ul>
 * The payload's actions ({text, actionId, deepLink} and flags such as copyCode, shareEmail,
 * sharePhoneNumber) become buttons. Clicks, buttons and swipes start NotificationJobIntentService
 * with the actions and extras it reads. Images are left out on an incompatible network, and
 * background colours, GIFs and sounds are not drawn.
 */
public class InAppParser {
    /** The id of every notification that does not pile up, so a newer push replaces it. */
    static final int SINGLE_NOTIFICATION_ID = 281739;

    /**
     * The application context, taken in the constructor, so the renderer keeps no reference to an
     * activity.
     */
    private final Context context;
    /**
     * The push type. Every type check ignores case, so "Carousel" behaves like "carousel".
     */
    private final String type;
    /**
     * Null unless setTemplate was called before parse.
     */
    private JSONObject template;
    private JSONObject payload;
    private StandardCreative creative;
    /**
     * The first carousel or slider item. It is null for other types or for an empty or missing
     * item array, and a null item also drops the browse buttons.
     */
    private JSONObject item;
    /**
     * Both stay null when the network is incompatible or the URL is empty; a null bigPicture makes
     * display use big text.
     */
    private Bitmap largeIcon;
    private Bitmap bigPicture;

    public InAppParser(Context context, String type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    /**
     * The payload whose keys fill in those the parsed one lacks (the whole notification for a
     * carousel item).
     */
    public void setTemplate(JSONObject template) {
        this.template = template;
    }

    /**
     * The merge is shallow: only top-level keys that json lacks come from template, so json's
     * values win. E.g. json {title:"A"} with template {title:"B", pos:2} gives {title:"A", pos:2}.
     */
    public void parse(JSONObject json) throws Exception {
        // A copy, as the animation task changes contentImageUrl of one object for every frame.
        payload = new JSONObject(json.toString());
        if (template != null) {
            for (Iterator<String> keys = template.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!payload.has(key)) {
                    payload.put(key, template.get(key));
                }
            }
        }
        // Built from the merged payload, so its getters also see the template's keys.
        creative = new StandardCreative(payload);

        String iconUrl = creative.getImageUrl();
        String pictureUrl = creative.getBigImageUrl();
        if (isCarousel()) {
            // The items sit under the key named by the type, e.g. payload.carousel for the type
            // "carousel".
            JSONArray items = payload.optJSONArray(type);
            item = items == null ? null : items.optJSONObject(0);
            // iconImage replaces imageUrl as the large icon only when that key exists.
            iconUrl = payload.optString("iconImage", iconUrl);
            // No item means no picture.
            pictureUrl = item == null ? "" : item.optString("image");
        } else if ("animation".equalsIgnoreCase(type)) {
            pictureUrl = payload.optString("contentImageUrl");
        } else if ("banner".equalsIgnoreCase(type) && pictureUrl.isEmpty()) {
            pictureUrl = iconUrl;
            iconUrl = "";
        }

        if (creative.isCompatibleNetworkType()) {
            largeIcon = iconUrl.isEmpty() ? null : ImageLoader.loadImage(context, iconUrl);
            // Unless resize_image is false, the picture is padded to the 2:1 of an expanded
            // notification.
            bigPicture = pictureUrl.isEmpty() ? null : ImageLoader.downloadImage(context, pictureUrl, creative.isResizeImage() ? 2f : null);
        }
    }

    public void display() throws Exception {
        // With pileUp, each creative gets its own id, narrowed to int. Otherwise the shared id
        // makes this push replace the last non-pile-up one.
        int notificationId = payload.optBoolean("pileUp", false) ? (int) creative.getNotificationId() : SINGLE_NOTIFICATION_ID;
        // The channel is resolved first because commonExtras records it for the service.
        String channelId = channel();
        Bundle extras = commonExtras(notificationId, channelId);

        String title = creative.getTitle();
        String message = creative.getMessage();
        // Only a v2 carousel takes title and message from its item, and only the non-empty ones.
        if (item != null && payload.optBoolean("isCarouselV2", false)) {
            title = item.optString("title").isEmpty() ? title : item.optString("title");
            message = item.optString("message").isEmpty() ? message : item.optString("message");
        }

        // The priority counts only below Android 8; from then on, the channel's importance set in
        // channel() decides.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(largeIcon)
                .setPriority(creative.isHeadsUp() ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                // Carousel and animation frames replace the notification without alerting again.
                .setOnlyAlertOnce(isCarousel() || "animation".equalsIgnoreCase(type));
        // An empty subText or accentColor leaves the builder's default.
        if (!creative.getSubText().isEmpty()) {
            builder.setSubText(creative.getSubText());
        }
        if (!creative.getAccentColor().isEmpty()) {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". Anything else is
            // logged and the colour skipped, without failing display.
            try {
                builder.setColor(Color.parseColor(creative.getAccentColor()));
            } catch (IllegalArgumentException e) {
                MinevelLogger.d(e, "invalid accent color: %s", creative.getAccentColor());
            }
        }
        // With a picture, the message is the expanded summary; without one, big text shows the
        // full message.
        if (bigPicture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        // A copy, so the deep link goes only on the click intent while the delete intent gets the
        // bare extras.
        Bundle click = new Bundle(extras);
        if (!creative.getDeepLink().isEmpty()) {
            click.putString("deepLink", creative.getDeepLink());
        }
        // The slots are 0 for click, 1 for delete, 2–3 for browsing and 4 on for actions.
        // pendingIntent turns each slot into its own request code.
        builder.setContentIntent(pendingIntent("notification_clicked", click, notificationId, 0));
        builder.setDeleteIntent(pendingIntent("notification_deleted", extras, notificationId, 1));

        if (item != null) {
            // Browsing asks the service for the frame at pos, which wraps round the items.
            int pos = payload.optInt("pos", 0);
            builder.addAction(0, "\u25C0", browseIntent("prev", pos - 1, extras, notificationId, 2));
            builder.addAction(0, "\u25B6", browseIntent("next", pos + 1, extras, notificationId, 3));
        }

        JSONArray actions = creative.getActions();
        // A null actions array adds no buttons. A non-object entry is skipped, but its index still
        // counts for the slot and the default actionId.
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.optJSONObject(i);
            if (action != null) {
                builder.addAction(0, action.optString("text"), pendingIntent("actionClicked", actionExtras(action, i, extras), notificationId, 4 + i));
            }
        }

        NotificationCanceller.getInstance(context).notify(notificationId, builder.build());
        MinevelLogger.d("notification displayed: %s, %d", type, notificationId);
    }

    private boolean isCarousel() {
        return "carousel".equalsIgnoreCase(type) || "slider".equalsIgnoreCase(type);
    }

    /**
     * The channel the payload names (the service has checked that it exists), else the SDK's
     * own: "pho" for heads-up, "po" otherwise, made when missing.
     */
    private String channel() {
        // A channel named by the payload is used as it is; nothing is created for it here.
        String channelId = SdkUtil.resolveChannelId(payload);
        if (channelId != null) {
            return channelId;
        }
        channelId = creative.isHeadsUp() ? "pho" : "po";
        // Channels exist only from Android 8 on, and one already in getChannelMap is not created
        // again. Below Android 8 the id only goes to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !NotificationCanceller.getInstance(context).getChannelMap().containsKey(channelId)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(creative.isHeadsUp()
                    ? new NotificationChannel(channelId, "Heads-up notifications", NotificationManager.IMPORTANCE_HIGH)
                    : new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    private int smallIcon() {
        // The resource id of the app's icon; when it is 0, the system's info drawable is used.
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
    }

    /**
     * What every intent carries: the ids the service cancels by, the key-value pairs it hands to
     * the opened activity, and the payload and display time the click listener receives.
     */
    private Bundle commonExtras(int notificationId, String channelId) {
        Bundle extras = new Bundle();
        // The creative's long id. It differs from androidNotificationId, the int that the
        // notification is posted with.
        extras.putLong("notificationId", creative.getNotificationId());
        extras.putInt("androidNotificationId", notificationId);
        extras.putString("androidNotificationChannelId", channelId);
        extras.putString("rawData", creative.getRawJson());
        // The time of this display call, not of the push's arrival.
        extras.putLong("displayTime", System.currentTimeMillis());
        if (creative.getQgPayload() != null) {
            // A qgPayload that fails to convert is left out; the other extras still go.
            try {
                extras.putBundle("qgPayload", SdkUtil.jsonToBundle(creative.getQgPayload()));
            } catch (Exception e) {
                MinevelLogger.d(e, "qgPayload left out: %s", creative.getQgPayload());
            }
        }
        return extras;
    }

    /**
     * The action's own keys as extras (its flags, deepLink, text), with the notification's poll
     * flag unless the action has one, actionId as a string (its position from 1 when missing) and
     * the common extras, which win over the action's keys.
     */
    private Bundle actionExtras(JSONObject action, int index, Bundle extras) {
        Bundle bundle = new Bundle();
        // Put first, so an action's own "poll" key overwrites it.
        bundle.putBoolean("poll", creative.isPoll());
        for (Iterator<String> keys = action.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = action.opt(key);
            // Booleans stay booleans (the flags), and strings and numbers become strings; nested
            // objects, arrays and JSON null are dropped. E.g. {text:"Buy", copyCode:true, price:3}
            // gives text "Buy", copyCode true and price "3".
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof String || value instanceof Number) {
                bundle.putString(key, String.valueOf(value));
            }
        }
        // At index 0 without an actionId this gives "1".
        bundle.putString("actionId", action.optString("actionId", String.valueOf(index + 1)));
        // Put last, so common keys such as notificationId override action keys of the same name.
        bundle.putAll(extras);
        return bundle;
    }

    private PendingIntent browseIntent(String direction, int pos, Bundle extras, int notificationId, int slot) {
        Bundle bundle = new Bundle(extras);
        bundle.putString("deepLink", "notify://" + direction + "?pos=" + pos);
        return pendingIntent("notification_browsed", bundle, notificationId, slot);
    }

    /**
     * One request code for each notification and slot, so the intents of one notification do not
     * replace each other while a redrawn frame updates its own.
     */
    private PendingIntent pendingIntent(String action, Bundle extras, int notificationId, int slot) {
        Intent intent = new Intent(context, NotificationJobIntentService.class)
                .setAction(action)
                .putExtras(extras);
        // E.g. id 281739 with slot 4 gives 8,733,913. FLAG_UPDATE_CURRENT replaces the extras of a
        // matching intent, and FLAG_IMMUTABLE is the mutability flag that Android 12 requires.
        return PendingIntent.getService(context, notificationId * 31 + slot, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
