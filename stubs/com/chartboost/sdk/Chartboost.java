/*
 * Stand-in for the Chartboost ad service, which can't be had here. No ad can be loaded,
 * so showInterstitial() tells the delegate that the interstitial failed to load.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	static final String DEFAULT_LOCATION = "Default";
	private static Chartboost sSharedChartboost = null;
	private ChartboostDelegate mDelegate = null;

	public static Chartboost sharedChartboost() {
		if (sSharedChartboost == null) {
			sSharedChartboost = new Chartboost();
		}
		return sSharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		mDelegate = delegate;
	}

	public void onStart(Activity activity) {
	}

	public void startSession() {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void showInterstitial() {
		mDelegate.didFailToLoadInterstitial(DEFAULT_LOCATION);
	}
}
