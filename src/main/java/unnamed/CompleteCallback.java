/* What to do with a finished Task; kind 1: keep the push token and tell the page, or log the failure. */
package unnamed;

import android.util.Log;
import android.webkit.WebView;

public final class CompleteCallback {
    public final byte kind;

    public CompleteCallback(byte kind) {
        this.kind = kind;
    }

    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            Log.w("AppPush", "token request failed", task.getException());
            return;
        }
        Object token = task.getResult();
        UrlResolver.token = token == null ? "" : (String) token;
        WebView view = UrlResolver.webView.get();
        if (view != null) {
            view.post(new WebViewRunnable(view, (byte) 1));
        }
    }
}
