/*
 * Web view client for the activity's page shell. After each load it hooks window.print into a
 * bridge object, and it follows the activity's pending path once. Main-frame failures are counted
 * in errorCount and handled by route: a /dashboard failure falls back to /sales/pos, a 404 on
 * either path goes to the local index page, and other failures retry after a delay taken from the
 * activity's RETRY_PATTERN. Links to other sites open in an external app unless they stay on the
 * same host or a one-label sibling subdomain.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.solravio.merchant.MainActivity;

public final class ShellWebViewClient extends WebViewClientBase {

  public final MainActivity activity;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public int errorCount = 0;

  public ShellWebViewClient(MainActivity activity) {
    super(activity.bridge);
    this.activity = activity;
  }

  /**
   * Always false for a localhost host, so the bundled local page never triggers the rerouting; the
   * path must match exactly.
   */
  public static boolean isPathMatch(Uri uri, String path) {
    return !"localhost".equals(uri.getHost()) && path.equals(uri.getPath());
  }

  public final void scheduleRetry(WebView view, int errors, int backoff) {
    RetryTask retryTask = new RetryTask(errors, backoff, this, view);
    long[] pattern = MainActivity.RETRY_PATTERN;
    // Treats the array as cumulative times. If it held 100 and 300, backoff 0 waits 100 ms and
    // backoff 1 waits 200 ms.
    long delay = backoff == 0 ? pattern[0] : pattern[backoff] - pattern[backoff - 1];
    handler.postDelayed(retryTask, delay);
  }

  @Override
  public void onPageCommitVisible(WebView view, String url) {
    super.onPageCommitVisible(view, url);
    view.setVisibility(View.VISIBLE);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    // window.print is replaced only when the bridge object exists, and it passes the document
    // title or an empty string.
    view.evaluateJavascript(
        "if (window.SolraVioPrint) { window.print = function () { SolraVioPrint.print(document.title || ''); }; }",
        null);

    if (activity.pendingPath == null) return;
    String next = UrlResolver.resolve(Uri.parse(url), activity.pendingPath);
    if (next == null) return;

    // Cleared before loading, so the next onPageFinished does not follow the same path again; when
    // the resolver returns null, the path stays pending.
    activity.pendingPath = null;
    view.loadUrl(next);
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    super.onReceivedError(view, request, error);
    // Subresource failures are ignored; only a failed top-level page is handled.
    if (!request.isForMainFrame()) return;

    Uri url = request.getUrl();
    Log.w("WebShell", "main frame error " + error.getErrorCode()
        + " " + error.getDescription() + " " + url);

    if (isPathMatch(url, "/dashboard")) {
      errorCount = errorCount + 1;
      // Hidden until the fallback page commits, when onPageCommitVisible shows it again.
      view.setVisibility(View.INVISIBLE);
      String next = url.buildUpon().path("/sales/pos").clearQuery().fragment(null).build().toString();
      view.loadUrl(next);
    } else {
      errorCount = errorCount + 1;
      scheduleRetry(view, errorCount, 0);
    }
  }

  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    super.onReceivedHttpError(view, request, response);
    Uri url = request.getUrl();

    // A 404 on either entry path means the host has no shop, so the local page is loaded with
    // change=1 and the encoded host as notfound.
    if (request.isForMainFrame() && response.getStatusCode() == 404
        && (isPathMatch(url, "/dashboard") || isPathMatch(url, "/sales/pos"))) {
      Log.w("WebShell", "no shop at " + url.getHost());
      errorCount = errorCount + 1;
      view.loadUrl("https://localhost/index.html?change=1&notfound=" + Uri.encode(url.getHost()));
      return;
    }

    // Only 5xx responses are retried; other 4xx codes are left to the page.
    if (request.isForMainFrame() && response.getStatusCode() >= 500) {
      Log.w("WebShell", "main frame HTTP " + response.getStatusCode() + " " + request.getUrl());
      errorCount = errorCount + 1;
      scheduleRetry(view, errorCount, 0);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    Uri url = request.getUrl();
    String currentUrl = view.getUrl();
    // Subframe navigations and redirects are left to the base class.
    if (!request.isForMainFrame() || request.isRedirect()) {
      return super.shouldOverrideUrlLoading(view, request);
    }

    Uri current = currentUrl == null ? null : Uri.parse(currentUrl);
    String scheme = url.getScheme();
    if (!"http".equals(scheme) && !"https".equals(scheme)) {
      return super.shouldOverrideUrlLoading(view, request);
    }

    String currentHost = current == null ? null : current.getHost();
    String nextHost = url.getHost();
    // Any navigation to or from localhost, or with an unknown host, stays in the web view.
    if (currentHost == null || nextHost == null || "localhost".equals(currentHost) || "localhost".equals(nextHost)) {
      return super.shouldOverrideUrlLoading(view, request);
    }
    String path = url.getPath();
    // The /shop and /s paths always go to an external app, even on the same host; true is returned
    // whether or not an app is found, so the web view never loads them.
    if (path != null && (path.equals("/shop") || path.startsWith("/shop/") || path.equals("/s") || path.startsWith("/s/"))) {
      try {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
        return true;
      } catch (ActivityNotFoundException ignored) {
        Log.w("WebShell", "no app opens " + url);
        return true;
      }
    }

    if (nextHost.equals(currentHost)) {
      return super.shouldOverrideUrlLoading(view, request);
    }
    int dot = currentHost.indexOf('.');
    if (dot >= 0) {
      String base = currentHost.substring(dot + 1);
      if (base.indexOf('.') >= 0 && nextHost.endsWith("." + base)
          && !nextHost.equals("www." + base)) {
        String sub = nextHost.substring(0, nextHost.length() - base.length() - 1);
        if (!sub.isEmpty() && sub.indexOf('.') < 0) {
          return super.shouldOverrideUrlLoading(view, request);
        }
      }
    }

    // Every remaining cross-host link is sent outside, and the view never loads it.
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
      return true;
    } catch (ActivityNotFoundException e) {
      Log.w("WebShell", "no app opens " + url);
      return true;
    }
  }
}
