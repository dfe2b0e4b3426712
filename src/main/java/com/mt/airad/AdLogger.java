/*
 * Writes debug messages to the Android log under the tag AirAD.
 */
package com.mt.airad;

import android.util.Log;

class AdLogger {

    static void log(String msg) {
        Log.d("AirAD", msg);
    }
}
