/* Loads the plugin classes named by "classpath" in the assets' capacitor.plugins.json. */
package unnamed;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * Reads capacitor.plugins.json from the assets as one string, expects a JSON array of objects, and
 * resolves each object's "classpath" to a Class in array order.
 */
public final class AssetPluginLoader {
    public final AssetManager assets;

    public AssetPluginLoader(AssetManager assets) {
        this.assets = assets;
    }

    public ArrayList<Class<?>> loadPlugins() throws PluginLoadException {
        ArrayList<Class<?>> classes = new ArrayList<>();
        try (InputStream in = assets.open("capacitor.plugins.json")) {
            // The \A delimiter makes next() return the whole stream as one token.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                classes.add(Class.forName(array.getJSONObject(i).getString("classpath")));
            }
        } catch (Exception e) {
            // Any failure, such as a missing or empty file, bad JSON, a missing key or an unknown
            // class, aborts the whole load, and no partial list is returned.
            throw new PluginLoadException("Could not load plugins from capacitor.plugins.json", e);
        }
        return classes;
    }
}
