/* Stand-in for the mediation host's config center. */
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {

	private final int adType;

	public AdsMogoConfigCenter(int adType) {
		this.adType = adType;
	}

	public int getAdType() {
		return adType;
	}
}
