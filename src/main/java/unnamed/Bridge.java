/*
 * The Capacitor bridge: registers the plugins by id, runs their calls on its handler thread, takes
 * the page's messages through the "androidBridge" object and loads the bundled page.
 */
package unnamed;

import android.app.Activity;
import android.os.HandlerThread;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;

/**
 * The constructor enables JavaScript and DOM storage, starts the handler thread, reads
 * capacitor.config.json, instantiates the plugin classes and registers them with the overrides. It
 * attaches the client and the androidBridge interface and loads the page last. The page's messages
 * go to a listener in jsListeners chosen by their "type", and getPlugin and getPluginByRequestCode
 * look plugins up for callers.
 */
public final class Bridge {
    public final Activity activity;
    public final WebView webView;
    public final LinkedHashMap<String, PluginHandle> plugins = new LinkedHashMap<>();
    public final HashMap<String, Consumer> jsListeners = new HashMap<>();
    public final HandlerThread handlerThread = new HandlerThread("CapacitorPlugins");
    public WebViewClient webViewClient;
    public PluginCall lastPluginCall;
    public List cordovaPlugins;
    public final JSObject config;

    public Bridge(Activity activity, WebView webView, List<Class<? extends Plugin>> classes, List<Plugin> overrides) {
        this.activity = activity;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Started here, so its looper is ready for any MessageHandler built from this bridge.
        handlerThread.start();
        JSObject config;
        try (InputStream in = activity.getAssets().open("capacitor.config.json")) {
            config = new JSObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            // A missing or unreadable config file falls back to an empty object and does not stop
            // the bridge.
            config = new JSObject();
        }
        this.config = config;
        ArrayList<Plugin> instances = new ArrayList<>();
        for (Class<? extends Plugin> type : classes) {
            try {
                // Each class needs an accessible no-argument constructor; a class whose
                // construction fails is logged and skipped, so the remaining plugins still load.
                instances.add(type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Logger.error("Unable to load plugin " + type.getName(), e);
            }
        }
        // Overrides come after the loaded classes and plugins is keyed by id, so an override with
        // the same id as a loaded plugin replaces its entry; LinkedHashMap keeps the entry's first
        // position.
        instances.addAll(overrides);
        for (Plugin plugin : instances) {
            plugin.bridge = this;
            plugins.put(plugin.id, new PluginHandle(plugin));
        }
        webViewClient = new WebViewClientBase(this);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(this, "androidBridge");
        // Loaded only after the client and interface are attached, so the page's first script can
        // already call androidBridge.
        webView.loadUrl("https://localhost/");
    }

    /* Called by the page as window.androidBridge.postMessage(json). */
    @JavascriptInterface
    public void postMessage(String json) {
        try {
            JSObject message = new JSObject(json);
            // A message with no "type" yields an empty string, and a type with no listener drops
            // the message silently.
            Consumer listener = jsListeners.get(message.optString("type"));
            if (listener != null) {
                listener.accept(message);
            }
        } catch (JSONException e) {
            Logger.error("Invalid message from the page", e);
        }
    }

    public PluginHandle getPlugin(String id) {
        return plugins.get(id);
    }

    public PluginHandle getPluginByRequestCode(int requestCode) {
        for (PluginHandle handle : plugins.values()) {
            // Returns the first plugin in registration order that claims the code, so when two
            // plugins share a code the later one is never reached.
            if (handle.instance.requestCodes.contains(requestCode)) {
                return handle;
            }
        }
        return null;
    }
}
