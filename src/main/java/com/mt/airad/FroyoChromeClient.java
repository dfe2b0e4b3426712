/*
 * Adds nothing to EclairMr1ChromeClient beyond passing the handler up.
 */
package com.mt.airad;

import android.os.Handler;

class FroyoChromeClient extends EclairMr1ChromeClient {

    FroyoChromeClient(Handler downLoadHandler) {
        super(downLoadHandler);
    }
}
