/* The bridge's web view client: serves https://localhost/... from the assets' public/ folder. */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.URLConnection;

public class WebViewClientBase extends WebViewClient {
    public final Bridge bridge;

    public WebViewClientBase(Bridge bridge) {
        this.bridge = bridge;
    }

    /**
     * WebView calls this off the UI thread; returning null lets it load the request from the
     * network as usual.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (!"https".equals(url.getScheme()) || !"localhost".equals(url.getHost())) {
            return null;
        }
        // An empty path or "/" maps to /index.html; the query is not part of getPath, so
        // /index.html?change=1 reads the same asset.
        String path = url.getPath() == null || url.getPath().length() < 2 ? "/index.html" : url.getPath();
        try {
            // The MIME type comes from the extension, such as text/html for .html; a missing asset
            // throws IOException and yields null.
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), "UTF-8",
                    bridge.activity.getAssets().open("public" + path));
        } catch (IOException e) {
            return null;
        }
    }
}
