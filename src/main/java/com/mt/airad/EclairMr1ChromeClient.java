/*
 * Adds nothing to EclairChromeClient beyond passing the handler up.
 */
package com.mt.airad;

import android.os.Handler;

class EclairMr1ChromeClient extends EclairChromeClient {

    EclairMr1ChromeClient(Handler downLoadHandler) {
        super(downLoadHandler);
    }
}
