/*
 * Hands each download the ad page starts to the system: the URL is sent as a view intent, so
 * another app fetches and handles the file.
 */
package com.mt.airad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class AdDownloadListener implements DownloadListener {

    private final Context context;

    AdDownloadListener(WebContainer container, Context context) {
        this.context = context;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
