/* A registered plugin, as the bridge keeps it by id. */
package unnamed;

public final class PluginHandle {
    public final Plugin instance;

    public PluginHandle(Plugin instance) {
        this.instance = instance;
    }
}
