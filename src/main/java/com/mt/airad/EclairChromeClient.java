/*
 * Adds nothing to DonutChromeClient beyond passing the handler up.
 */
package com.mt.airad;

import android.os.Handler;

class EclairChromeClient extends DonutChromeClient {

    EclairChromeClient(Handler downLoadHandler) {
        super(downLoadHandler);
    }
}
