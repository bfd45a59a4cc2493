/*
 * Hosts the Capacitor bridge web view and wires push notifications into it. onCreate first builds
 * the bridge through initBridge, then lays out edge-to-edge system bars and installs the web view
 * clients and JavaScript interfaces. It publishes the web view to UrlResolver for the messaging
 * service, creates the alert channel and requests a token when a Firebase app exists. Every
 * lifecycle callback is forwarded to each plugin in bridge.plugins, but only while the bridge
 * exists. Activity and permission results go to the plugin that owns the request code, with the
 * Cordova plugin as fallback. The last plugin call is saved under four bundle keys that initBridge
 * reads back.
 */
package com.solravio.merchant;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.getcapacitor.CapacitorWebView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

import unnamed.AppInstance;
import unnamed.AssetPluginLoader;
import unnamed.Api29;
import unnamed.Api30;
import unnamed.Api35;
import unnamed.BackPressCallback;
import unnamed.Bridge;
import unnamed.BridgeState;
import unnamed.BarController;
import unnamed.BarControllerApi28;
import unnamed.BarStyles;
import unnamed.ChromeClient;
import unnamed.ColorMapper;
import unnamed.CompleteCallback;
import unnamed.CompletionListener;
import unnamed.ContextListener;
import unnamed.EdgeToEdgeRunnable;
import unnamed.EdgeToEdgeView;
import unnamed.Equality;
import unnamed.HostActivity;
import unnamed.JSObject;
import unnamed.JsErrorHandler;
import unnamed.Job;
import unnamed.Logger;
import unnamed.MessageHandler;
import unnamed.Permissions;
import unnamed.Plugin;
import unnamed.PluginCall;
import unnamed.PluginHandle;
import unnamed.PluginLoadException;
import unnamed.PrintInterface;
import unnamed.SavedStateProvider;
import unnamed.ShellInterface;
import unnamed.ShellWebViewClient;
import unnamed.SystemBarStyle;
import unnamed.Task;
import unnamed.TaskCompletionSource;
import unnamed.Threads;
import unnamed.UpdateCheck;
import unnamed.UrlResolver;

public class MainActivity extends HostActivity {

    public static final long[] RETRY_PATTERN = {2000, 5000};
    /**
     * Raised in every onStart, lowered in onStop only while the bridge exists, and never below
     * zero.
     */
    public int startCount = 0;
    /**
     * A push path that UrlResolver could not turn into a URL yet; handlePushPath stores it here
     * instead of loading it.
     */
    public String pendingPath;
    public Bridge bridge;
    /**
     * Extra plugin classes that initBridge appends after the ones loaded from assets; entries
     * added after onCreate are not seen.
     */
    public final ArrayList<Class<? extends Plugin>> plugins = new ArrayList<>();
    /**
     * initBridge takes its activity, plugin lists, overrides and saved state from this object.
     */
    public final BridgeState bridgeState = new BridgeState(this);

    {
        savedStateController.registry.register("androidx:appcompat", new SavedStateProvider(this));
        // Runs at construction, before onCreate, so the listener is in place when the context
        // becomes available.
        addOnContextAvailableListener(new ContextListener(this));
    }

    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        if (bridge != null) {
            // A result goes first to the Capacitor plugin that registered this request code.
            PluginHandle plugin =
                    bridge.getPluginByRequestCode(requestCode);
            boolean handled = false;
            if (plugin != null && plugin.instance != null) {
                plugin.instance
                        .handleOnActivityResult(requestCode, resultCode, data);
                handled = true;
            } else {
                Logger.info(
                        "Unable to find a Capacitor plugin to handle requestCode, trying Cordova plugins " +
                        requestCode
                );
                // No Capacitor plugin owns the code, so the Cordova plugin handles it; its
                // hasRequiredPermissions answer decides whether super also gets the result.
                PluginHandle cordovaPlugin =
                        bridge.getPlugin("__CordovaPlugin");
                if (cordovaPlugin != null) {
                    Plugin cordovaInstance =
                            cordovaPlugin.instance;
                    cordovaInstance.handleOnActivityResult(requestCode, resultCode, data);
                    handled = cordovaInstance.hasRequiredPermissions();
                }
            }
            // The default handling runs only when no plugin took the result; with a null bridge
            // nothing is called, not even super.
            if (!handled) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        if (bridge != null) {
            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnConfigurationChanged(conf);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // initBridge calls super.onCreate itself, so it must run first and super is not called
        // again here.
        initBridge(savedInstanceState);

        // The status bar is built with zero for both colours; the navigation bar takes the light
        // and dark colours kept in BarStyles.
        SystemBarStyle statusBarStyle = new SystemBarStyle(
                0,
                0,
                new ColorMapper((byte) 4)
        );
        SystemBarStyle navigationBarStyle = new SystemBarStyle(
                BarStyles.lightColor,
                BarStyles.darkColor,
                new ColorMapper((byte) 4)
        );

        View decorView = getWindow().getDecorView();

        BarController barController = BarStyles.controller;

        // The controller is picked once per process and cached in BarStyles.controller, checking
        // the newest SDK level first; an Android 11 device, for example, fails the
        // VANILLA_ICE_CREAM test, passes R and gets Api30.
        if (barController == null) {
            barController = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                    ? new Api35()
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? new Api30()
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? new Api29()
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? new BarControllerApi28()
                    : new BarController();
            BarStyles.controller = barController;
        }

        final EdgeToEdgeRunnable edgeToEdgeRunnable = new EdgeToEdgeRunnable(
                barController,
                statusBarStyle,
                navigationBarStyle,
                this,
                decorView
        );

        // The decor view gets one hidden marker view, tagged with the controller.
        ViewGroup group = (ViewGroup) decorView;
        // The scan stops at the first child tagged with a BarController, so running this again on
        // the same decor view never adds a second marker.
        boolean hasMarker = false;
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child == null) {
                throw new IndexOutOfBoundsException();
            }
            if (child.getTag() instanceof BarController) {
                hasMarker = true;
                break;
            }
        }
        if (!hasMarker) {
            View marker = new EdgeToEdgeView(edgeToEdgeRunnable, group.getContext());
            marker.setTag(barController);
            marker.setVisibility(View.GONE);
            marker.setWillNotDraw(true);
            group.addView(marker);
        }

        // Applied once now; the marker view holds the same runnable.
        edgeToEdgeRunnable.run();

        barController.applyTo(getWindow());

        // initBridge leaves the bridge null when the main layout fails to inflate, so web view
        // setup, push and path handling are all skipped.
        if (bridge == null) {
            return;
        }

        // Kept on the bridge as well as set on the view, so both refer to the same client.
        bridge.webViewClient = new ShellWebViewClient(this);
        bridge.webView.setWebViewClient(bridge.webViewClient);

        getOnBackPressedDispatcher().addCallback(
                new BackPressCallback(this),
                this
        );

        bridge.webView.setWebChromeClient(
                new ChromeClient(this)
        );

        // Page scripts reach these objects as window.SolraVioPrint and window.SolraVioShell.
        bridge.webView.addJavascriptInterface(
                new PrintInterface(this, bridge.webView),
                "SolraVioPrint"
        );

        bridge.webView.addJavascriptInterface(
                new ShellInterface(this),
                "SolraVioShell"
        );

        // Lets the messaging service find the web view without keeping this activity alive.
        UrlResolver.webView = new WeakReference<>(bridge.webView);

        ArrayList apps;
        synchronized (AppInstance.LOCK) {
            // The registered apps are copied under the lock, so the check below reads a stable
            // snapshot.
            apps = new ArrayList<>(AppInstance.INSTANCES.values());
        }

        // An empty list means no Firebase app was set up, so no channel, permission or token is
        // requested.
        if (apps.isEmpty()) {
            Log.i("AppPush", "no Firebase in this build: no push");
        } else {
            // The id must match the one the messaging service passes to its builder, or posted
            // notifications have no channel.
            NotificationChannel channel = new NotificationChannel(
                    "solravio_alerts",
                    getString(R.string.push_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
            );

            channel.setDescription(
                    getString(R.string.push_channel_description)
            );

            getSystemService(NotificationManager.class)
                    .createNotificationChannel(channel);

            // The runtime notification permission exists only from Android 13; the answer for code
            // 4201 comes back through onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && Permissions.check(
                    this,
                    "android.permission.POST_NOTIFICATIONS"
            ) != PackageManager.PERMISSION_GRANTED) {
                Permissions.request(
                        this,
                        new String[]{
                                "android.permission.POST_NOTIFICATIONS"
                        },
                        4201
                );
            }

            FirebaseMessaging firebaseMessaging =
                    FirebaseMessaging.getInstance(AppInstance.getDefault());

            Task token;
            // Both branches end in a Task: one that has already failed, or one that a queued Job
            // completes later through the source.
            if (firebaseMessaging.metadata.isTokenApiDisabled()) {
                token =
                        Equality.failedTask(
                                new IllegalStateException(
                                        "API disabled. Please use {@link #register()} instead or enable this API by " +
                                        "removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" " +
                                        "android:value=\"true\" />} from your app's manifest."));
            } else {
                TaskCompletionSource source = new TaskCompletionSource();
                firebaseMessaging.executor.execute(
                        new Job(
                                firebaseMessaging,
                                source,
                                (byte) 7
                        )
                );
                token = source.task;
            }

            // Hand the token request's result to the callback.
            token.listeners.add(new CompletionListener(Threads.MAIN, new CompleteCallback((byte) 1)));
            // Flushing right after adding means a task that is already finished, such as the
            // failed one, still calls the new listener.
            token.flushIfComplete();
        }

        handlePushPath(getIntent());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bridge != null) {
            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnDestroy();
            }
            // The handler thread stops only after every plugin has been told of the destroy.
            bridge.handlerThread.quitSafely();
            Logger.info("App destroyed");
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bridge != null) {
            WebView webView = bridge.webView;
            // Child views are removed before the web view is destroyed.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Plugins see the intent before setIntent makes it what getIntent returns and
        // handlePushPath reads its path.
        dispatchNewIntent(intent);
        setIntent(intent);
        handlePushPath(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (bridge != null) {
            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnPause();
            }
            Logger.info("App paused");
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        if (bridge != null) {
            PluginHandle plugin = bridge.getPluginByRequestCode(
                    requestCode
            );

            boolean handled = false;
            // The Cordova fallback runs only when no Capacitor plugin owns the code; its
            // hasDefinedRequiredPermissions answer decides whether super also gets the result.
            if (plugin == null) {
                Logger.info(
                        "Unable to find a Capacitor plugin to handle permission requestCode, " +
                                "trying Cordova plugins " +
                                requestCode
                );

                PluginHandle cordovaPlugin =
                        bridge.getPlugin("__CordovaPlugin");

                if (cordovaPlugin != null) {
                    Plugin cordovaInstance = cordovaPlugin.instance;
                    cordovaInstance.handleRequestPermissionsResult(
                            requestCode,
                            permissions,
                            grantResults
                    );
                    handled = cordovaInstance.hasDefinedRequiredPermissions();
                }
            } else {
                plugin.instance.handleRequestPermissionsResult(requestCode, permissions, grantResults);
                handled = true;
            }

            if (!handled) {
                super.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                );
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (bridge != null) {
            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnRestart();
            }
            Logger.info("App restarted");
        }
    }

    @Override
    public final void onResume() {
        // Plugins are resumed before the update check, which may return early.
        dispatchResume();
        SharedPreferences prefs = getSharedPreferences(
                "solravio-update", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = prefs.getLong("checkedAt", 0);
        // Checked within the last six hours and the clock did not go back: skip.
        if (now - last < 21600000L && now >= last) {
            return;
        }
        // Stops a second check thread from starting while one is still marked running; the flag is
        // set before the thread starts.
        if (UpdateCheck.running) {
            return;
        }

        UpdateCheck.running = true;
        new Thread(
                new Job(prefs, this, (byte) 13),
                "app-update-check"
        ).start();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bridge != null) {
            Logger.info("Saving instance state!");
            PluginCall call = bridge.lastPluginCall;
            if (call != null) {
                String pluginId = call.pluginId;
                String methodName = call.methodName;
                PluginHandle handle = bridge.getPlugin(pluginId);
                if (handle != null) {
                    Bundle pluginSavedState =
                            handle.instance.saveInstanceState();
                    // State is written only when the plugin returns a bundle; initBridge restores
                    // from these same four keys.
                    if (pluginSavedState != null) {
                        outState.putString("capacitorLastActivityPluginId", pluginId);
                        outState.putString("capacitorLastActivityPluginMethod", methodName);
                        outState.putString(
                                "capacitorLastPluginCallOptions",
                                call.options.toString()
                        );
                        outState.putBundle("capacitorLastPluginCallBundle", pluginSavedState);
                    } else {
                        Logger.warn("Couldn't save last " + pluginId + "'s Plugin " + methodName + " call");
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ++startCount;
        if (bridge != null) {
            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnStart();
            }

            Logger.info("App started");
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (bridge != null) {
            // Floored at zero, so an extra stop cannot push the count negative.
            startCount = Math.max(0, startCount - 1);

            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnStop();
            }

            Logger.info("App stopped");
        }
    }

    public final void initBridge(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before the layout inflates, because the restore further down reads it from
        // bridgeState.
        bridgeState.savedState = savedInstanceState;

        Activity activity = bridgeState.activity;
        ArrayList target = bridgeState.pluginClasses;

        getApplication().setTheme(R.style.AppTheme_NoActionBar);
        setTheme(R.style.AppTheme_NoActionBar);
        // If the web view layout fails to inflate, the fallback layout is shown and the method
        // returns with the bridge field still null.
        try {
            setContentView(R.layout.capacitor_bridge_layout_main);
        } catch (Exception e) {
            setContentView(R.layout.no_webview);
            return;
        }

        AssetPluginLoader pluginLoader = new AssetPluginLoader(getAssets());
        try {
            // Asset-declared plugins are added first and the plugins field after, so the bridge
            // gets them in that order.
            ArrayList loadedPlugins = pluginLoader.loadPlugins();
            for (Object plugin : loadedPlugins) {
                target.add(plugin);
            }
        } catch (PluginLoadException exception) {
            Logger.error("Error loading plugins.", exception);
        }

        Logger.info("Starting BridgeActivity");

        for (Class<? extends Plugin> plugin : plugins) {
            target.add(plugin);
        }

        WebView webView = activity.findViewById(R.id.webview);
        Bridge bridge = new Bridge(
                activity,
                webView,
                target,
                bridgeState.pluginOverrides
        );

        if (webView instanceof CapacitorWebView) {
            ((CapacitorWebView) webView).setBridge(bridge);
        }

        bridge.cordovaPlugins = bridgeState.cordovaPlugins;

        // Only a recreated activity has saved state; the Cordova plugin restores first, then the
        // last plugin call is rebuilt.
        if (bridgeState.savedState != null) {
            PluginHandle cordovaPlugin =
                    bridge.getPlugin("__CordovaPlugin");
            if (cordovaPlugin != null) {
                cordovaPlugin.instance.restoreState(bridgeState.savedState);
            }

            Bundle bundle = bridgeState.savedState;
            String pluginId = bundle.getString("capacitorLastActivityPluginId");
            String pluginMethod = bundle.getString("capacitorLastActivityPluginMethod");

            String pluginCallOptions = bundle.getString("capacitorLastPluginCallOptions");
            if (pluginId != null) {
                if (pluginCallOptions != null) {
                    try {
                        JSObject options = new JSObject(pluginCallOptions);

                        // The rebuilt call gets callback id "-1" and the saved method and options.
                        bridge.lastPluginCall = new PluginCall(
                                bridge.config,
                                pluginId,
                                "-1",
                                pluginMethod,
                                options
                        );
                    } catch (JSONException exception) {
                        Logger.error(
                                "Unable to restore plugin call, unable to parse persisted JSON object",
                                exception
                        );
                    }
                }

                Bundle savedPluginBundle = bundle.getBundle("capacitorLastPluginCallBundle");

                PluginHandle pluginHandle = bridge.getPlugin(pluginId);
                // The saved bundle and the plugin are both needed to restore; if either is
                // missing, only a warning is logged.
                if (savedPluginBundle == null || pluginHandle == null) {
                    Logger.warn("Unable to restore last plugin call");
                } else {
                    pluginHandle.instance.restoreState(savedPluginBundle);
                }
            }
        }

        bridge.jsListeners.put("message", new MessageHandler(bridge));
        bridge.jsListeners.put("js.error", new JsErrorHandler());

        // The field is set before onNewIntent below, so handlePushPath already sees a bridge and
        // can load the launch path.
        this.bridge = bridge;

        // Sends the launch intent through the new-intent path: plugins receive it, and
        // handlePushPath takes any path extra from it.
        onNewIntent(getIntent());
    }

    public final void dispatchNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bridge != null) {
            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnNewIntent(intent);
            }
        }
    }

    public final void dispatchResume() {
        super.onResume();

        if (bridge != null) {
            for (PluginHandle plugin : bridge.plugins.values()) {
                plugin.instance.handleOnResume();
            }

            Logger.info("App resumed");
        }
    }

    public final void handlePushPath(Intent intent) {
        String path = intent == null ? null : intent.getStringExtra("path");
        if (path == null) {
            return;
        }

        // The extra is removed before any check, so a path is handled once even when the same
        // intent is read again.
        intent.removeExtra("path");
        if (!UrlResolver.PATTERN.matcher(path).matches()) {
            return;
        }
        if (bridge == null) {
            return;
        }
        String current = bridge.webView.getUrl();
        Uri base = current != null ? Uri.parse(current) : null;
        // A null result means no URL can be built yet; the path is kept in pendingPath instead of
        // being loaded.
        String target = UrlResolver.resolve(base, path);
        Log.i("AppShell", "push tap " + path + (target != null
                ? " opens now" : " waits for the shop"));
        if (target != null) {
            bridge.webView.loadUrl(target);
        } else {
            pendingPath = path;
        }
    }
}
