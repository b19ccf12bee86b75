/*
 * Wraps the Chartboost SDK's shared object in a lazily created singleton so native code can show
 * an interstitial through the static ShowAd and hear when it ends. Init must run first: it stores
 * the activity, obtains the shared Chartboost object and registers a delegate that allows
 * interstitials but declines the more-apps page. A failed interstitial load, a failed URL load and
 * a dismissal each call the native AdViewClosed with "close". Destroy hands the stored activity to
 * the SDK's onDestroy and then clears it.
 */
package com.galbevan.Ad;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostHelper {
	static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
	static final String CHARTBOOST_APPSIG = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static final String TAG = "ChartboostHelper";
	/**
	 * Filled on the first GetInstance call; the protected constructor keeps code outside the
	 * package and subclasses from creating further instances.
	 */
	protected static ChartboostHelper sInstance = null;
	Activity mMainActivity = null;
	Chartboost mChartboost = null;
	
	static public ChartboostHelper GetInstance()
	{
		if ( sInstance == null )
		{
			sInstance = new ChartboostHelper();
		}
		
		return sInstance;
	}
	
	/**
	 * arg_ is ignored, and mChartboost is only set by Init, so ShowAd needs Init to have run
	 * first.
	 */
	public static void ShowAd( String arg_ )
	{
		ChartboostHelper.GetInstance().GetChartboost().showInterstitial();
	}
	
	protected ChartboostHelper()
	{
		
	}
	
	public void Init( Activity mainActivity_ )
	{
		mMainActivity = mainActivity_;
		
		mChartboost = Chartboost.sharedChartboost();
		// The anonymous delegate lets the SDK request and display interstitials at any location,
		// including the first session, and refuses every more-apps request and display.
		mChartboost.onCreate(mMainActivity, CHARTBOOST_APPID, CHARTBOOST_APPSIG, new ChartboostDelegate()
		{
			@Override
			public boolean shouldRequestInterstitialsInFirstSession() {
				return true;
			}
			
			@Override
			public boolean shouldRequestInterstitial(String location) {
				return true;
			}
			
			@Override
			public boolean shouldRequestMoreApps() {
				return false;
			}
			
			@Override
			public boolean shouldDisplayMoreApps() {
				return false;
			}
			
			@Override
			public boolean shouldDisplayLoadingViewForMoreApps() {
				return false;
			}
			
			@Override
			public boolean shouldDisplayInterstitial(String location) {
				return true;
			}
			
			@Override
			public void didShowMoreApps() {
				Log.i(TAG, "didShowMoreApps");
			}
			
			@Override
			public void didShowInterstitial(String location) {
				Log.i(TAG, "didShowInterstitial");
			}
			
			@Override
			public void didFailToLoadUrl(String location) {
				Log.i(TAG, "didFailToLoadUrl");
				// Sent with the same "close" reason as a dismissal, so the native side cannot tell
				// a failure from the user closing the ad.
				AdViewClosed("close");
			}
			
			@Override
			public void didFailToLoadMoreApps() {
				Log.i(TAG, "didFailToLoadMoreApps");
			}
			
			@Override
			public void didFailToLoadInterstitial(String location) {
				Log.i(TAG, "didFailToLoadInterstitial");
				AdViewClosed("close");
			}
			
			@Override
			public void didDismissMoreApps() {
				Log.i(TAG, "didDismissMoreApps");
			}
			
			@Override
			public void didDismissInterstitial(String location) {
				Log.i(TAG, "didDismissInterstitial");
				AdViewClosed("close");
			}
			
			@Override
			public void didCloseMoreApps() {
				Log.i(TAG, "didCloseMoreApps");
			}
			
			@Override
			public void didCloseInterstitial(String location) {
				// Only logs; the native close signal for a shown interstitial comes from
				// didDismissInterstitial.
				Log.i(TAG, "didCloseInterstitial");
			}
			
			@Override
			public void didClickMoreApps() {
				Log.i(TAG, "didClickMoreApps");
			}
			
			@Override
			public void didClickInterstitial(String location) {
				Log.i(TAG, "didClickInterstitial");
			}
			
			@Override
			public void didCacheMoreApps() {
				Log.i(TAG, "didCacheMoreApps");
			}
			
			@Override
			public void didCacheInterstitial(String location) {
				Log.i(TAG, "didCacheInterstitial");
			}
		});
	}
	
	public Chartboost GetChartboost()
	{
		return mChartboost;
	}

	/**
	 * mChartboost is left set, so GetChartboost still returns the same object after Destroy.
	 */
	public void Destroy() {
		mChartboost.onDestroy(mMainActivity);
		mMainActivity = null;
	}
	
	/**
	 * Has no Java body; it is bound to the native library that the game activity loads.
	 */
	private static native void AdViewClosed( String closeReason );
	
}
