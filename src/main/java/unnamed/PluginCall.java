/* One call from the page to a plugin method: its plugin, callback id, method and options. */
package unnamed;

public final class PluginCall {
    public final JSObject config;
    public final String pluginId;
    public final String callbackId;
    public final String methodName;
    public final JSObject options;

    public PluginCall(JSObject config, String pluginId, String callbackId, String methodName, JSObject options) {
        this.config = config;
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.options = options;
    }
}
