/* Reloads the shell's page after a failure, unless a newer error has taken over. */
package unnamed;

import android.webkit.WebView;

public final class RetryTask implements Runnable {
    public final int errors;
    public final int backoff;
    public final ShellWebViewClient client;
    public final WebView view;

    public RetryTask(int errors, int backoff, ShellWebViewClient client, WebView view) {
        this.errors = errors;
        this.backoff = backoff;
        this.client = client;
        this.view = view;
    }

    @Override
    public void run() {
        if (client.errorCount == errors) view.reload();
    }
}
