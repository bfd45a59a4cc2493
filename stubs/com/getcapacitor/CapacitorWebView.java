/* Stand-in for Capacitor's web view class that the layout names: a WebView that keeps its bridge. */
package com.getcapacitor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.Bridge;

public class CapacitorWebView extends WebView {

    public Bridge bridge;

    public CapacitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }
}
