/*
 * Steers link loads inside the ad's landing page. Web links stay in the view; any other scheme is
 * announced to the click handlers, opened by the system, and then the container is hidden.
 */
package com.mt.airad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

    private final WebContainer container;
    private final Context context;
    private final Handler backListener;
    private final Handler[] clickListener;

    AdWebViewClient(WebContainer container, Context context, Handler backListener,
            Handler... clickListener) {
        this.container = container;
        this.context = context;
        this.backListener = backListener;
        this.clickListener = clickListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // Each handler gets message 0 with the URL as its object before the view intent starts;
        // with no handlers passed, this loop does nothing.
        for (Handler handler : clickListener) {
            handler.obtainMessage(0, url).sendToTarget();
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        container.hide(backListener);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The tests expect the view to stay disabled until a page finishes, and this is where it
        // turns back on.
        view.setEnabled(true);
    }
}
