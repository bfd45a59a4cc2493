/*
 * Robolectric tests for the plugin bridge: lifecycle and result forwarding to plugins, page
 * messages dispatched on the bridge's handler thread, the last plugin call saved and restored
 * across recreation, bundled pages served from assets, and AssetPluginLoader's failures. Probe
 * appends a word for each callback to seen, so order is checked by comparing the list as a string.
 * Cordova is a Probe registered under __CordovaPlugin with no request codes. build lists both
 * plugin classes before setup, and post hands JSON to the androidBridge interface, then idles the
 * handler thread so the dispatched call has finished before any assertion.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.*;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.*;

import com.solravio.merchant.MainActivity;

import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    public static class Probe extends Plugin {
        public final List<String> seen = new ArrayList<>();

        /**
         * Claiming request code 7 means results and permission answers with code 7 reach Probe and
         * code 9 does not.
         */
        public Probe() { requestCodes.add(7); }

        public void handleOnStart() { seen.add("start"); }
        public void handleOnStop() { seen.add("stop"); }
        public void handleOnPause() { seen.add("pause"); }
        public void handleOnResume() { seen.add("resume"); }
        public void handleOnRestart() { seen.add("restart"); }
        public void handleOnDestroy() { seen.add("destroy"); }
        public void handleOnNewIntent(Intent i) { seen.add("intent"); }
        public void handleOnConfigurationChanged(Configuration c) { seen.add("config"); }
        public void handleOnActivityResult(int code, int result, Intent d) { seen.add("result " + code); }
        public void handleRequestPermissionsResult(int code, String[] p, int[] g) { seen.add("perm " + code); }
        public void restoreState(Bundle b) { seen.add("restore " + b.getString("k")); }

        public Bundle saveInstanceState() { Bundle b = new Bundle(); b.putString("k", "v"); return b; }

        /**
         * Records the running thread's name with the options, so a test can tell which thread the
         * call ran on.
         */
        public void echo(PluginCall call) { seen.add(Thread.currentThread().getName() + " " + call.options); }
    }

    public static class Cordova extends Probe {
        /**
         * Clears the inherited code 7; the lifecycle test expects the code-9 result and permission
         * answer, claimed by no plugin, to reach this plugin.
         */
        public Cordova() { id = "__CordovaPlugin"; requestCodes.clear(); }
    }

    /**
     * The controller is returned before setup, so both plugin classes are already listed when the
     * activity is created.
     */
    static ActivityController<MainActivity> build() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        c.get().plugins.add(Probe.class);
        c.get().plugins.add(Cordova.class);
        return c;
    }

    static List<String> seen(MainActivity a, String id) { return ((Probe) a.bridge.getPlugin(id).instance).seen; }

    /**
     * Dispatch runs on the bridge's handler thread, so its looper is idled to finish the queued
     * call before returning.
     */
    static void post(MainActivity a, String json) {
        ((Bridge) shadowOf(a.bridge.webView).getJavascriptInterface("androidBridge")).postMessage(json);
        shadowOf(a.bridge.handlerThread.getLooper()).idle();
    }

    /**
     * A call to Probe.echo with callback id 5 and options {"x":1}.
     */
    static final String ECHO = "{\"type\":\"message\",\"pluginId\":\"Probe\",\"methodName\":\"echo\","
            + "\"callbackId\":\"5\",\"options\":{\"x\":1}}";

    @Test
    public void pluginsGetLifecycleAndResults() {
        ActivityController<MainActivity> c = build().setup();
        MainActivity a = c.get();
        assertEquals("[Probe, __CordovaPlugin]", a.bridge.plugins.keySet().toString());
        Configuration night = new Configuration(a.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        c.configurationChange(night);
        c.newIntent(new Intent());
        a.onActivityResult(7, 0, null);
        a.onActivityResult(9, 0, null);
        a.onRequestPermissionsResult(7, new String[0], new int[0]);
        a.onRequestPermissionsResult(9, new String[0], new int[0]);
        c.pause().stop().restart().resume().pause().stop().destroy();
        // Code 9 never appears for Probe, and the explicit pause, stop, restart, resume, pause,
        // stop, destroy chain follows the result and permission entries in order.
        assertEquals("[intent, start, resume, config, intent, result 7, perm 7, pause, stop, restart, start, resume, pause, "
                + "stop, destroy]", seen(a, "Probe").toString());
        assertTrue(seen(a, "__CordovaPlugin").containsAll(Arrays.asList("result 9", "perm 9")));
    }

    @Test
    public void pageMessagesRunPluginsOnHandlerThread() {
        MainActivity a = build().setup().get();
        post(a, ECHO);
        // The thread name CapacitorPlugins shows echo ran on the handler thread; options print as
        // compact JSON.
        assertTrue(seen(a, "Probe").contains("CapacitorPlugins {\"x\":1}"));
        assertEquals("5", a.bridge.lastPluginCall.callbackId);
        // A page js.error, an unknown plugin id and an unknown method must each be logged at ERROR
        // under the Capacitor tag, naming the offending value.
        post(a, "{\"type\":\"js.error\",\"error\":{\"message\":\"boom\"}}");
        post(a, "{\"type\":\"message\",\"pluginId\":\"Nope\",\"methodName\":\"echo\"}");
        post(a, "{\"type\":\"message\",\"pluginId\":\"Probe\",\"methodName\":\"nope\"}");
        String errors = ShadowLog.getLogsForTag("Capacitor").stream().filter(i -> i.type == Log.ERROR)
                .map(i -> i.msg).collect(Collectors.joining("\n"));
        assertTrue(errors, errors.contains("boom") && errors.contains("Nope") && errors.contains("nope"));
    }

    @Test
    public void savedCallSurvivesRecreation() {
        ActivityController<MainActivity> c = build().setup();
        post(c.get(), ECHO);
        Bundle out = new Bundle();
        c.saveInstanceState(out);
        // Saving must write the plugin id, method name, options JSON and the plugin's own
        // saveInstanceState bundle under their keys.
        assertEquals(Arrays.asList("Probe", "echo", "{\"x\":1}", "v"), Arrays.asList(out.getString("capacitorLastActivityPluginId"),
                out.getString("capacitorLastActivityPluginMethod"), out.getString("capacitorLastPluginCallOptions"),
                out.getBundle("capacitorLastPluginCallBundle").getString("k")));
        MainActivity b = build().setup(out).get();
        PluginCall call = b.bridge.lastPluginCall;
        // The restored call carries callback id -1 in place of the original 5, and the saved
        // plugin bundle reaches restoreState, giving "restore v".
        assertEquals(Arrays.asList("Probe", "-1", "echo", "{\"x\":1}"),
                Arrays.asList(call.pluginId, call.callbackId, call.methodName, call.options.toString()));
        assertTrue(seen(b, "Probe").contains("restore v"));
    }

    /**
     * A dynamic proxy answers every WebResourceRequest method with the Uri, which is enough
     * because the client only reads getUrl.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(BridgeTest.class.getClassLoader(),
                new Class[] {WebResourceRequest.class}, (p, m, args) -> Uri.parse(url));
    }

    @Test
    public void bundledPagesComeFromAssets() throws Exception {
        MainActivity a = build().setup().get();
        WebViewClient client = shadowOf(a.bridge.webView).getWebViewClient();
        byte[] page = a.getAssets().open("public/index.html").readAllBytes();
        // The bare root and /index.html with a query must both return the exact bytes of
        // public/index.html as text/html, and another host must return null.
        for (String url : new String[] {"https://localhost/", "https://localhost/index.html?change=1"}) {
            WebResourceResponse r = client.shouldInterceptRequest(a.bridge.webView, request(url));
            assertEquals("text/html", r.getMimeType());
            assertArrayEquals(page, r.getData().readAllBytes());
        }
        assertNull(client.shouldInterceptRequest(a.bridge.webView, request("https://shop.example.com/")));
    }

    /**
     * Builds an AssetManager over a temporary zip holding only assets/capacitor.plugins.json; null
     * JSON gives one with no asset path, so the file is missing.
     */
    static AssetManager assets(String json) throws Exception {
        AssetManager am = new AssetManager();
        if (json != null) {
            File apk = File.createTempFile("plugins", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/capacitor.plugins.json"));
                zip.write(json.getBytes("UTF-8"));
            }
            am.addAssetPath(apk.getPath());
        }
        return am;
    }

    @Test
    public void loaderFailsWithPluginLoadException() throws Exception {
        // A valid classpath yields that class; a missing file, malformed JSON and an unknown class
        // must each throw PluginLoadException carrying a cause.
        assertEquals(Arrays.asList(Probe.class), new AssetPluginLoader(
                assets("[{\"classpath\":\"unnamed.BridgeTest$Probe\"}]")).loadPlugins());
        for (String json : new String[] {null, "not json", "[{\"classpath\":\"unnamed.Missing\"}]"}) {
            try {
                new AssetPluginLoader(assets(json)).loadPlugins();
                fail(json);
            } catch (PluginLoadException e) {
                assertNotNull(e.getCause());
            }
        }
    }
}
