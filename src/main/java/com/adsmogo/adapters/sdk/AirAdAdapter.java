package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.mt.airad.AirAD;
import com.mt.airad.AirADListener;

import java.lang.ref.WeakReference;

/**
 * Runs one AirAD request per handle() call and reports at most one result to adsMogoCoreListener,
 * either from the SDK callbacks, the timeout or an exception.
 */
public class AirAdAdapter extends AdsMogoAdapter {

	private AirAD adView;
	
    private Activity activity;
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;
	
	public AirAdAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		// Each guard returns before startTimer, so when the interface, activity or config center
		// is gone, no timer runs and no result is ever sent.
		adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference
				.get();
		if (adsMogoConfigInterface == null){
			return;
		}
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null){
			return;
		}
		activity = activityReference.get();
		if (activity == null){
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null){
			return;
		}
		// From here on every outcome goes through sendResult, which stops this timer.
		startTimer();

		try {
			int adType = configCenter.getAdType();

			// Only ad type 2 is handled; any other type is reported as a failure at once.
			if (adType == 2) {
				// This fails before an AirAD view is built, so adView is null here unless an
				// earlier handle() set it.
				if (!adsMogoConfigInterface.getIsOtherSizes()) {
					sendResult(false, adView);
					return;
				}
				AirAD.setAppID(getRation().key);
				adView = new AirAD(activity);
				AirAD.setGPSMode(2);
				adView.setRefreshMode(2);
				adView.setBannerBGMode(1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				adsMogoConfigInterface.addMogoView(adView, params);
				// The listener reads the adView field, which is already assigned above, and
				// refreshAD is called last so callbacks cannot arrive before setup ends.
				adView.setAirADListener(getListener());
				adView.refreshAD();
			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				sendResult(false, null);
			}
		} catch (Exception e) {
			// adView is null if the exception came before the view was built.
			sendResult(false, adView);
		}
	}

	@Override
	public void finish() {
		// Clearing the listener turns any later callback or timeout into a no-op in sendResult.
		AirAD.onDestroy();
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "AirAD finish");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	public AirADListener getListener() {
		return new AirADListener() {

	        // This method is called when the Banner is displayed to the user
	        public void onAdBannerShown() {
	        	L.d("AdsMOGO SDK", "AirAD AdBannerShown");
	        }

	        // This method is called when the content of the Banner is about to be closed
	        public void onAdContentClose() {
	        	L.d("AdsMOGO SDK", "AirAD AdContentClose");
	        }

	        // This method is called when the content of the Banner has finished loading
	        public void onAdContentLoadFinished() {
	        	L.d("AdsMOGO SDK", "AirAD AdContentLoadFinished");
	        }
	        
	        // This method is called when the content of the Banner is about to be displayed to the user
	        public void onAdContentShow() {
	        	L.d("AdsMOGO SDK", "AirAD AdContentShow");
	        }

	        // This method is called when it has not been possible to load an ad
	        public void onAdReceivedFailed(int result) {
	        	L.d("AdsMOGO SDK", "AirAD failed");
	        	// The activity captured in handle() is checked so nothing is reported to a
	        	// finishing activity.
	        	if (!activity.isFinishing()) {
					sendResult(false, adView);
				}
	        }

	        // This method is called when an ad has been received
	        public void onAdReceived() {
	        	L.d_developer("AdsMOGO SDK", "AirAD success");
	        	adView.setVisibility(View.VISIBLE);
	        	if (!activity.isFinishing()) {
					sendResult(true, adView);
				}
	        }
	    };
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "AirAd Time out");
		sendResult(false, adView);		
	}

	/**
	 * The timer is stopped on every call, even when the result is dropped. Clearing the listener
	 * afterwards means only the first result counts; a later timeout or callback is ignored.
	 */
	private void sendResult(boolean isSucceed, ViewGroup adViewGroup) {
		shoutdownTimer();
		if (activity == null){
			return;
		}
		if (activity.isFinishing()||adsMogoCoreListener == null) {
			return;
		}
		if (!isSucceed) {
			adsMogoCoreListener.requestAdFail(adViewGroup);
		} else {
			adsMogoCoreListener.requestAdSuccess(adViewGroup, 32);
		}
		adsMogoCoreListener = null;
	}

}
