/*
 * Reports a full page load: at progress 100 it sends empty message 0 to the given handler, and
 * lower progress sends nothing.
 */
package com.mt.airad;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DonutChromeClient extends WebChromeClient {

    private final Handler downLoadHandler;

    DonutChromeClient(Handler downLoadHandler) {
        this.downLoadHandler = downLoadHandler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            downLoadHandler.sendEmptyMessage(0);
        }
    }
}
