/* Starts the app under Robolectric and prints what the shell shows (run with -Dtest=StartApp). */
package com.solravio.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UrlResolver;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Marks the update check as just done, so the run does not call the vendor's server.
        RuntimeEnvironment.getApplication().getSharedPreferences("solravio-update", Context.MODE_PRIVATE)
                .edit().putLong("checkedAt", System.currentTimeMillis()).commit();
        // setup() drives create, start and resume, so the shell's web view, channels and push
        // registration are set up before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 50 times, 100 ms apart (about five seconds), while the token is still empty,
        // idling the main looper each round so work posted to it runs.
        for (int i = 0; i < 50 && UrlResolver.token.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView webView = activity.bridge.webView;
        // The Robolectric shadow records the last URL given to the web view; nothing is fetched.
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        // Looks up the three window objects the page script uses and prints "missing" for any not
        // registered.
        for (String name : new String[] {"SolraVioPrint", "SolraVioShell", "androidBridge"}) {
            Object object = shadowOf(webView).getJavascriptInterface(name);
            System.out.println("JS object " + name + ": " + (object == null ? "missing" : object.getClass().getName()));
        }
        for (NotificationChannel channel : activity.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("notification channel: " + channel.getId() + " (" + channel.getName() + ")");
        }
        // Still empty if no token arrived within the polling window.
        System.out.println("push token: " + UrlResolver.token);
    }
}
