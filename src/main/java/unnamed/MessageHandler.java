/* Turns a "message" from the page into a PluginCall and runs the plugin's method on the handler thread. */
package unnamed;

import android.os.Handler;

import java.lang.reflect.Method;

import org.json.JSONException;

/**
 * Looks up the target plugin and its public method that takes a PluginCall on the calling thread.
 * It builds the call from the message's callbackId and options, records it as the bridge's last
 * call, and posts the invocation to the bridge's handler thread. Lookup failures are logged and
 * the message is dropped; an exception thrown inside the plugin method arrives through invoke and
 * is logged.
 */
public final class MessageHandler implements Consumer {
    public final Bridge bridge;
    public final Handler handler;

    public MessageHandler(Bridge bridge) {
        this.bridge = bridge;
        // Built on the bridge thread's looper, so plugin methods run there one at a time, in the
        // order they are posted.
        handler = new Handler(bridge.handlerThread.getLooper());
    }

    @Override
    public void accept(Object value) {
        JSObject message = (JSObject) value;
        String pluginId = message.optString("pluginId");
        String methodName = message.optString("methodName");
        try {
            PluginHandle handle = bridge.getPlugin(pluginId);
            if (handle == null) {
                Logger.error("Unable to find plugin " + pluginId, null);
                return;
            }
            Method method = handle.instance.getClass().getMethod(methodName, PluginCall.class);
            PluginCall call = new PluginCall(bridge.config, pluginId, message.optString("callbackId"), methodName,
                    new JSObject(message.optString("options", "{}")));
            bridge.lastPluginCall = call;
            handler.post(() -> {
                try {
                    method.invoke(handle.instance, call);
                } catch (ReflectiveOperationException e) {
                    Logger.error("Plugin " + pluginId + " failed in " + methodName, e);
                }
            });
        } catch (NoSuchMethodException | JSONException e) {
            Logger.error("Unable to run " + pluginId + "." + methodName, e);
        }
    }
}
