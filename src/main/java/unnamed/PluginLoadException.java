/* Thrown when the plugin classes named in the assets cannot be loaded. */
package unnamed;

public final class PluginLoadException extends Exception {
    public PluginLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
