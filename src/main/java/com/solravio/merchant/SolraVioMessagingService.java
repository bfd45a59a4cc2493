/*
 * Turns an incoming push into a tap-to-open notification on the "solravio_alerts" channel, and
 * records refreshed tokens for the web view. onMessageReceived builds any missing notification
 * content and data map from the raw bundle. It then points a PendingIntent at MainActivity with a
 * checked "path" extra and posts the notification. onNewToken writes the token to UrlResolver and
 * wakes the web view on its own thread.
 */
package com.solravio.merchant;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;

import unnamed.BigTextStyle;
import unnamed.MessageParser;
import unnamed.NotificationBuilder;
import unnamed.NotificationHelper;
import unnamed.RemoteMessage;
import unnamed.Scope;
import unnamed.StringMap;
import unnamed.UrlResolver;
import unnamed.WebViewRunnable;

/**
 * Shows incoming pushes as notifications on the alerts channel and keeps
 * the current FCM token for the web view.
 */
public class SolraVioMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        Bundle extras = message.bundle;

        // A message with no notification part gets one built from its raw extras when they parse.
        // A data-only message with unparsable extras ends at the null check below, and nothing is
        // shown.
        if (message.notification == null
                && MessageParser.isParsable(extras)) {
            message.notification =
                    new Scope(new MessageParser(extras));
        }
        Scope content = message.notification;
        if (content == null) {
            return;
        }

        String wholeMessage = content.body;

        NotificationHelper helper = new NotificationHelper(this);
        // Nothing is built or posted while the user has notifications turned off for the app.
        if (!helper.manager.areNotificationsEnabled()) {
            return;
        }

        if (message.data == null) {
            // Only the sender's own string values, without the FCM bookkeeping keys.
            StringMap collected = new StringMap(0);
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        collected.put(key, (String) value);
                    }
                }
            }
            message.data = collected;
        }
        HashMap<String, String> data = new HashMap<>(message.data);

        String tag = data.get("tag");
        Intent opener = new Intent("com.solravio.merchant.OPEN_ALERT")
                .setClass(this, MainActivity.class);

        String path = data.get("path");
        // Only a path matching the resolver's pattern is sent to the activity, and handlePushPath
        // checks it again when it arrives.
        if (path != null && UrlResolver.PATTERN.matcher(path).matches()) {
            opener.putExtra("path", path);
        }

        // A tag gives a stable request code, so a later push with the same tag reuses the
        // PendingIntent and refreshes its extras through FLAG_UPDATE_CURRENT. Without a tag, the
        // clock truncated to int gives each push its own code.
        PendingIntent tap = PendingIntent.getActivity(this,
                tag != null ? tag.hashCode()
                        : (int) System.currentTimeMillis(), opener,
                PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationBuilder builder =
                new NotificationBuilder(this, "solravio_alerts");
        builder.notification.icon = R.drawable.ic_stat_solravio;
        builder.contentTitle = NotificationBuilder.limitLength(content.title);
        builder.contentText = NotificationBuilder.limitLength(wholeMessage);
        BigTextStyle style = new BigTextStyle();
        style.bigText = NotificationBuilder.limitLength(wholeMessage);
        builder.setStyle(style);
        builder.priority = Notification.PRIORITY_HIGH;
        builder.setAutoCancel(true);
        builder.contentIntent = tap;

        try {
            helper.notify(tag, builder.build());
        } catch (SecurityException ignored) {
            // Posting is refused without the notification permission.
        }
    }

    @Override
    public final void onNewToken(String token) {
        // Null becomes the empty string, so readers of UrlResolver.token never see null.
        UrlResolver.token = token == null ? "" : token;
        // The reference is weak, so it reads null once the activity's web view is gone, and the
        // post is skipped.
        WebView view = UrlResolver.webView.get();
        if (view != null) {
            // Posting moves the work onto the view's UI thread, because this callback runs on a
            // background thread.
            view.post(new WebViewRunnable(view, (byte) 1));
        }
    }
}
