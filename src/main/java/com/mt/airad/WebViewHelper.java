/*
 * Exposes one fixed string to page scripts by registering itself as a JavaScript interface under
 * the given key. With a null WebView, nothing is registered.
 */
package com.mt.airad;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

// the page bridge: the page reads value through window[key].getValue()
class WebViewHelper {

    private final String value;

    WebViewHelper(Context context, WebView webView, String key, String value) {
        this.value = value;
        if (webView != null) {
            webView.addJavascriptInterface(this, key);
        }
    }

    @JavascriptInterface
    public String getValue() {
        return value;
    }
}
