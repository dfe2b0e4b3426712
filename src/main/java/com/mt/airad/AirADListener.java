/*
 * Callbacks through which AirAD reports fetch results, banner display and landing-page events.
 */
package com.mt.airad;

public interface AirADListener {

    void onAdBannerShown();

    void onAdContentClose();

    void onAdContentLoadFinished();

    void onAdContentShow();

    void onAdReceivedFailed(int result);

    void onAdReceived();
}
