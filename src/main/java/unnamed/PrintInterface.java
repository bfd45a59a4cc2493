/* window.SolraVioPrint: prints the web view through Android's print service. */
package unnamed;

import android.content.Context;
import android.print.PrintManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solravio.merchant.MainActivity;
import com.solravio.merchant.R;

public final class PrintInterface {
    public final MainActivity activity;
    public final WebView webView;

    public PrintInterface(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Page script calls this through window.SolraVioPrint on a WebView background thread, so the
     * print job is started on the UI thread through runOnUiThread.
     */
    @JavascriptInterface
    public void print(String title) {
        activity.runOnUiThread(() -> {
            // A null or empty title falls back to the app_name string, which names both the print
            // job and the adapter's document.
            String name = title == null || title.isEmpty() ? activity.getString(R.string.app_name) : title;
            PrintManager manager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
            // Null print attributes leave page size and similar settings to the print framework's
            // defaults.
            manager.print(name, webView.createPrintDocumentAdapter(name), null);
        });
    }
}
