/* Stand-in for the mediation host's core listener, which hears each adapter's answer. */
package com.adsmogo.adapters;

import android.view.ViewGroup;

public interface AdsMogoCoreListener {

	void requestAdSuccess(ViewGroup adView, int adType);

	void requestAdFail(ViewGroup adView);
}
