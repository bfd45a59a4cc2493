/* The activity's web chrome client; Android's defaults serve it. */
package unnamed;

import android.webkit.WebChromeClient;

import com.solravio.merchant.MainActivity;

public final class ChromeClient extends WebChromeClient {
    public ChromeClient(MainActivity activity) {
    }
}
