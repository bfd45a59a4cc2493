/* Turns a push path into a URL on the shop's host, and holds the web view and token shared with push. */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public final class UrlResolver {
    public static final Pattern PATTERN = Pattern.compile("/(?!/)[\\w\\-.~!$&'()*+,;=:@%/?]*");
    public static volatile WeakReference<WebView> webView = new WeakReference<>(null);
    public static volatile String token = "";

    public static String resolve(Uri base, String path) {
        if (base == null || base.getHost() == null || "localhost".equals(base.getHost())) return null;
        String scheme = base.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) return null;
        return scheme + "://" + base.getHost() + (base.getPort() < 0 ? "" : ":" + base.getPort()) + path;
    }
}
