/* window.SolraVioShell: gives the page the current push token. */
package unnamed;

import android.webkit.JavascriptInterface;

import com.solravio.merchant.MainActivity;

public final class ShellInterface {
    public final MainActivity activity;

    public ShellInterface(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getToken() {
        return UrlResolver.token;
    }
}
