package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solravio.merchant.MainActivity;
import com.solravio.merchant.R;
import com.solravio.merchant.SolraVioMessagingService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records every posted notification, so its size is the count the
     * push test checks.
     */
    NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // Statics outlive a test; no update check.
        synchronized (AppInstance.LOCK) {
            // Cleared under the same lock AppInstance uses, so the first activity in the start-up
            // test finds no app and a later initialize builds a fresh one.
            AppInstance.INSTANCES.clear();
        }
        // Cleared so that token assertions see only values set by the current test.
        UrlResolver.token = "";
        // commit writes synchronously, so the timestamp is stored before any activity in the test
        // starts.
        app.getSharedPreferences("solravio-update", 0).edit().putLong("checkedAt", System.currentTimeMillis()).commit();
    }

    @Test
    public void startSetsUpPushOnlyWithAnApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no AppInstance yet, the first AppPush log line reports no push, and neither a
        // channel nor a permission request follows.
        assertTrue(ShadowLog.getLogsForTag("AppPush").get(0).msg.contains("no push"));
        assertNull(nm.getNotificationChannel("solravio_alerts"));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The test keeps this instance to reach its executor and its stored token.
        FirebaseMessaging fm = FirebaseMessaging.getInstance(AppInstance.initialize(app));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationChannel channel = nm.getNotificationChannel("solravio_alerts");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals(app.getString(R.string.push_channel_name), channel.getName());
        assertEquals(app.getString(R.string.push_channel_description), channel.getDescription());
        var asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4201, asked.requestCode);
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        CountDownLatch done = new CountDownLatch(1);
        // The executor is single-threaded and runs tasks in submission order, so when this
        // countDown runs, any work queued before it has finished; the wait is bounded at 10
        // seconds.
        fm.executor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs callbacks posted to the main looper before the token and the script sent to the
        // page are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fm.blockingGetToken(), UrlResolver.token);
        assertTrue(shadowOf(activity.bridge.webView).getLastEvaluatedJavascript().contains("solravio:token"));

        // The manifest switches the token API off: the failed task's error is logged instead.
        Bundle meta = new Bundle();
        meta.putBoolean("firebase_messaging_installation_id_enabled", true);
        // Metadata.isTokenApiDisabled reads this bundle through getApplicationInfo, so setting it
        // on the shadowed package info is enough for the next start-up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        var logs = ShadowLog.getLogsForTag("AppPush");
        assertTrue(logs.get(logs.size() - 1).throwable.getMessage().startsWith("API disabled"));
    }

    /**
     * The gcm.n.e flag is added only when notification is true, and the tag only when it is
     * non-null; the service is created and started with this intent as its message extras.
     */
    void push(String tag, boolean notification) {
        Intent intent = new Intent().putExtra("gcm.n.title", "Order 7").putExtra("gcm.n.body", "Table 4").putExtra("path", "/o/7");
        if (notification) intent.putExtra("gcm.n.e", "1");
        if (tag != null) intent.putExtra("tag", tag);
        Robolectric.buildService(SolraVioMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushPostsOneNotificationPerTag() {
        push("order", true);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("solravio_alerts", n.getChannelId());
        assertEquals("Order 7", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Table 4", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Table 4", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The platform cuts posted texts to 1024 itself.
        assertEquals(5120, NotificationBuilder.limitLength("x".repeat(6000)).length());
        assertNull(NotificationBuilder.limitLength(null));
        // Auto-cancel is set, so tapping the notification also dismisses it.
        assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
        // The tap intent targets MainActivity and carries the message's path extra.
        Intent opener = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opener.getComponent().getClassName());
        assertEquals("/o/7", opener.getStringExtra("path"));

        // A repeated tag adds no second entry, and a message without the gcm.n.e flag posts
        // nothing, so the count stays at 1.
        push("order", true);
        push(null, false);
        assertEquals(1, shadowOf(nm).size());
        // Untagged messages each add their own notification: two more bring the count to 3.
        push(null, true);
        push(null, true);
        assertEquals(3, shadowOf(nm).size());
        // With notifications switched off, even a new tag posts nothing.
        shadowOf(nm).setNotificationsEnabled(false);
        push("other", true);
        assertEquals(3, shadowOf(nm).size());
    }

    void newToken(String token) {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
        Robolectric.buildService(SolraVioMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void newTokenIsKeptAndToldToThePage() {
        WebView view = Robolectric.buildActivity(MainActivity.class).setup().get().bridge.webView;
        newToken("t1");
        // The token reaches the page's JavaScript interface at once.
        assertEquals("t1", ((ShellInterface) shadowOf(view).getJavascriptInterface("SolraVioShell")).getToken());
        // The page is notified by script only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("solravio:token"));
        // A null token is stored as an empty string.
        newToken(null);
        assertEquals("", UrlResolver.token);
    }

    @Test
    public void listenerRunsOnceWhenAddedBeforeOrAfterCompletion() {
        // A one-element array lets the lambda count runs.
        int[] runs = {0};
        // The executor counts each dispatch, then runs it inline.
        CompletionListener listener = new CompletionListener(r -> { runs[0]++; r.run(); }, new CompleteCallback((byte) 1));
        TaskCompletionSource source = new TaskCompletionSource();
        source.task.listeners.add(listener);
        // Flushing before completion runs nothing.
        source.task.flushIfComplete();
        assertEquals(0, runs[0]);
        // Completing the task runs the waiting listener once.
        source.setResult("t2");
        assertEquals(1, runs[0]);
        // A listener added after completion runs on the next flush and is not run again by the one
        // after, so the total is 2.
        source.task.listeners.add(listener);
        source.task.flushIfComplete();
        source.task.flushIfComplete();
        assertEquals(2, runs[0]);
    }
}
