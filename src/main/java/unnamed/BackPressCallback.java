/* Back press: the web view goes back in its history when it can, else the activity finishes. */
package unnamed;

import android.webkit.WebView;

import com.solravio.merchant.MainActivity;

public final class BackPressCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void handleOnBackPressed() {
        WebView webView = activity.bridge.webView;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
