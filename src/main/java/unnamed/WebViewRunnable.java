/* Work for a web view's UI thread; kind 1 tells the page a new push token arrived. */
package unnamed;

import android.webkit.WebView;

public final class WebViewRunnable implements Runnable {
    public final WebView view;
    public final byte kind;

    public WebViewRunnable(WebView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) view.evaluateJavascript("window.dispatchEvent(new Event('solravio:token'))", null);
    }
}
