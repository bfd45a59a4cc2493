/* Collects a notification's parts and builds an android.app.Notification on one channel. */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Callers fill the public fields and use the setters, then build() copies everything into a
 * platform Notification.Builder on channelId. The inner notification object carries only the icon
 * and the flags, so build() reads back the auto-cancel bit that setAutoCancel set. limitLength is
 * a separate helper that caps text length.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public PendingIntent contentIntent;
    public BigTextStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setStyle(BigTextStyle style) {
        this.style = style;
    }

    public void setAutoCancel(boolean autoCancel) {
        if (autoCancel) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
    }

    public Notification build() {
        // A Notification.Builder with a channel id requires API 26 or later.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setContentIntent(contentIntent)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (style != null) {
            // Only the big text is copied from the style; without a style, the notification shows
            // just the normal content text.
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        return builder.build();
    }

    public static CharSequence limitLength(CharSequence text) {
        // Text over 5120 characters is cut to its first 5120, so a 6000-character body keeps
        // characters 0 to 5119; null and shorter text come back unchanged.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }
}
