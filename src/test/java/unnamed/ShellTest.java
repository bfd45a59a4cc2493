/*
 * Robolectric tests of the activity shell around its web view: error fallbacks, which links stay
 * in the view, push-tap paths opened now or held until a shop page loads, printing, the update
 * check and UrlResolver's path rules. start() grants the notification permission, builds
 * MainActivity through the whole lifecycle and keeps its controller, web view and
 * ShellWebViewClient. Tests then call the client's callbacks directly rather than loading real
 * pages. Only the update test resets checkedAt, and it serves the version file from a local
 * HttpServer.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.solravio.merchant.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    static final String SHOP = "https://shop.example.com";
    SharedPreferences prefs;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView view;
    ShellWebViewClient client;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("solravio-update", 0);
        // onResume checks for updates only when a test asks for it.
        prefs.edit().putLong("checkedAt", System.currentTimeMillis()).commit();
    }

    void start() {
        // The permission is granted before the activity is built, so start-up runs with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.bridge.webView;
        client = (ShellWebViewClient) activity.bridge.webViewClient;
    }

    /**
     * Reports only URLs passed to loadUrl, which is how the shell's redirects are observed.
     */
    String last() {
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Runs every task already posted to the main looper.
     */
    void idle() {
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Only the URL and the main-frame flag matter to these tests; the method and headers are null.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return null; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * A response with the given status and no headers or body.
     */
    static WebResourceResponse status(int code) {
        return new WebResourceResponse("text/html", "utf-8", code, "Status", null, null);
    }

    @Test
    public void pageErrorsFallBackShowThePickerOrRetry() {
        start();
        view.loadUrl(SHOP + "/dashboard");
        client.onReceivedError(view, request(SHOP + "/dashboard"), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "failed"; }
        });
        // A load error on a shop page sends the view to the same shop's /sales/pos.
        assertEquals(SHOP + "/sales/pos", last());

        client.onReceivedHttpError(view, request(SHOP + "/sales/pos"), status(404));
        // A 404 from the shop loads the local picker page with change=1 and the shop's host as
        // notfound.
        assertEquals("https://localhost/index.html?change=1&notfound=shop.example.com", last());

        // Two 5xx in a row: only the newer retry reloads, after the delay.
        client.onReceivedHttpError(view, request(SHOP + "/orders"), status(503));
        client.onReceivedHttpError(view, request(SHOP + "/orders"), status(502));
        var main = shadowOf(activity.getMainLooper());
        // idleFor advances the looper's clock by exactly one millisecond less than the first retry
        // delay, then by the last millisecond, so the reload count shows the exact moment the
        // retry fires.
        main.idleFor(Duration.ofMillis(MainActivity.RETRY_PATTERN[0] - 1));
        assertEquals(0, shadowOf(view).getReloadInvocations());
        main.idleFor(Duration.ofMillis(1));
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void linksStayOnTheShopOrOpenOutside() {
        start();
        view.loadUrl(SHOP + "/dashboard");
        // false lets the WebView load the URL itself: another page on the shop and the other https
        // host both stay in the view, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(view, request(SHOP + "/orders")));
        assertFalse(client.shouldOverrideUrlLoading(view, request("https://pay.example.com/x")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // These URLs, including shop paths under /shop and /s, are handed out: the client returns
        // true and starts an ACTION_VIEW intent for the URL, and the URL doubles as the failure
        // message.
        for (String out : new String[] {SHOP + "/shop/item", SHOP + "/s", "https://elsewhere.org/"}) {
            assertTrue(out, client.shouldOverrideUrlLoading(view, request(out)));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(out, intent.getAction() + " " + intent.getDataString(), Intent.ACTION_VIEW + " " + out);
        }
    }

    @Test
    public void pushTapOpensOnTheShopOrWaitsForIt() {
        start();
        view.loadUrl(SHOP + "/dashboard");
        // With a shop page loaded, a tapped push path is loaded on that shop at once.
        controller.newIntent(new Intent().putExtra("path", "/orders/7"));
        assertEquals(SHOP + "/orders/7", last());

        // On the local index page there is no shop to resolve against, so the path waits in
        // pendingPath until a shop page finishes loading; it is then loaded and cleared.
        view.loadUrl("https://localhost/index.html");
        controller.newIntent(new Intent().putExtra("path", "/orders/8"));
        assertEquals("/orders/8", activity.pendingPath);
        client.onPageFinished(view, SHOP + "/dashboard");
        assertEquals(SHOP + "/orders/8", last());
        assertNull(activity.pendingPath);
    }

    /**
     * Replaces PrintManager.print to record the job name and return no job, so nothing is printed;
     * the name is static because the test reads it from outside the shadow.
     */
    @Implements(PrintManager.class)
    public static class Printed {
        static String name;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            Printed.name = name;
            return null;
        }
    }

    @Test
    @Config(shadows = Printed.class)
    public void printUsesTheTitleOrAppName() {
        start();
        PrintInterface print = (PrintInterface) shadowOf(view).getJavascriptInterface("SolraVioPrint");
        print.print("Receipt 12");
        // The looper is idled after each print call so the recorded job name is read only after
        // work posted to the main thread has run.
        idle();
        assertEquals("Receipt 12", Printed.name);
        // An empty title falls back to the app_name string.
        print.print("");
        idle();
        assertEquals(activity.getString(com.solravio.merchant.R.string.app_name), Printed.name);
    }

    @Test
    public void updateCheckOffersANewerVersion() throws Exception {
        // Port 0 takes any free port on the loopback address; the real port is read back for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.json", exchange -> {
            // The versionCode is large enough that the check treats the file as a newer version.
            byte[] body = "{\"versionCode\": 2000000000, \"url\": \"https://example.com/app.apk\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // checkedAt is reset to 0 so this start's onResume runs the check against the local
            // server.
            prefs.edit().putString("url", base + "/app.json").putLong("checkedAt", 0).commit();
            start();
            awaitCheck();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // A successful check stores a new, positive checkedAt.
            assertTrue(prefs.getLong("checkedAt", 0) > 0);
            // Accepting the dialog starts a view intent for the file's download URL.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("https://example.com/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

            // A failing url (404) is logged and leaves checkedAt as it was.
            prefs.edit().putString("url", base + "/missing.json").putLong("checkedAt", 5).commit();
            // Pausing and resuming runs onResume again and starts a second check.
            controller.pause().resume();
            awaitCheck();
            assertEquals(5, prefs.getLong("checkedAt", 0));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls UpdateCheck.running up to 500 times at 10 ms (about 5 seconds) and fails if it is
     * still set; idle then runs whatever the check posted back to the main looper.
     */
    void awaitCheck() throws InterruptedException {
        for (int i = 0; i < 500 && UpdateCheck.running; i++) Thread.sleep(10);
        assertFalse(UpdateCheck.running);
        idle();
    }

    @Test
    public void urlResolverRules() {
        // Accepted: a single leading slash, followed by query strings, percent escapes, colons or
        // @.
        for (String ok : new String[] {"/", "/orders/7", "/sales/pos?tab=open&id=%20x", "/a:b@c"}) {
            assertTrue(ok, UrlResolver.PATTERN.matcher(ok).matches());
        }
        // Rejected: empty, relative, protocol-relative, absolute URLs, backslashes, spaces and
        // leading whitespace.
        for (String bad : new String[] {"", "orders", "//evil.com/x", "https://evil.com/", "/a\\b", "/a b", " /a"}) {
            assertFalse(bad, UrlResolver.PATTERN.matcher(bad).matches());
        }
        // Keeps the current page's scheme, host and port, drops its user info, path, query and
        // fragment, and appends the given path.
        assertEquals("http://shop.test:8080/orders?x=1",
                UrlResolver.resolve(Uri.parse("http://user@shop.test:8080/dashboard?q#f"), "/orders?x=1"));
        // There is nothing to resolve against for a null URI, a file page or the local localhost
        // page.
        assertNull(UrlResolver.resolve(null, "/a"));
        assertNull(UrlResolver.resolve(Uri.parse("file:///android_asset/index.html"), "/a"));
        assertNull(UrlResolver.resolve(Uri.parse("https://localhost/index.html"), "/a"));
    }
}
