/*
 * Runs the game activity: it loads the "cocos2dcpp" native library, initialises billing and
 * Chartboost, adds an AdMob banner, and exposes static methods to show or hide the banner, show an
 * interstitial, open the store page and work with leaderboards. Lifecycle overrides forward start,
 * stop and destroy to Chartboost and billing. onActivityResult gives the billing helper the first
 * chance at each result. The static entry points reach the activity through sMainActivity or
 * getContext(), and all except GoReivew post their view and SDK work to the UI thread. The banner
 * starts hidden and becomes visible only through ShowBanner.
 */
package com.galbevan.TheIronFists;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.galbevan.Ad.ChartboostHelper;
import com.galbevan.GoogleInAppBilling.GoogleInAppManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TheIronFist extends GoogleServiceOnCocos2dActivity {

	// Tag for our logs
	final static String TAG = "TheIronFists";
	// In-App publickey
	final static String GOOGLE_LICENSEKEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	final static String SITE_AD_ID = "YOUR_ADMOB_AD_UNIT_ID";
	static TheIronFist sMainActivity = null;
	
	static {
		// Runs once when the class loads, before onCreate, so the native methods declared in the
		// helper classes can be bound when first called.
		System.loadLibrary("cocos2dcpp");
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Both helpers are initialised here because onStart, which follows onCreate, calls
		// GetChartboost and would get null without ChartboostHelper.Init.
		GoogleInAppManager.GetInstance().Init( this, GOOGLE_LICENSEKEY );
		ChartboostHelper.GetInstance().Init( this );
		sMainActivity = this;
		createBannerView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// After this, GoReivew has no activity to call into.
		sMainActivity = null;
		adView.destroy();
		GoogleInAppManager.GetInstance().Destroy();
		ChartboostHelper.GetInstance().Destroy();
	}
	
	@Override
	protected void onStart()
    {
        super.onStart();
        ChartboostHelper.GetInstance().GetChartboost().onStart(this);
        ChartboostHelper.GetInstance().GetChartboost().startSession();
        
    }

	@Override
	protected void onStop() {
		super.onStop();
		ChartboostHelper.GetInstance().GetChartboost().onStop(this);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		Log.d( TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data );

		// The billing helper returns false for results that are not from its purchase flow; those
		// go on to the superclass.
		if ( !GoogleInAppManager.GetInstance().handleActivityResult( requestCode, resultCode, data ) )
		{
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult( requestCode, resultCode, data );
		}
		else
		{
			Log.d( TAG, "onActivityResult handled by IABUtil." );
		}
	}
	
    // We override this method in order to choose our own EGL config
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil sizes: an RGB565 surface with
        // no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    void GoReivewForThisApp() {
    	// A market: URI for this package opens its store listing; if no app handles it, the
    	// exception below is only logged.
    	Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
    	Intent i = new Intent(Intent.ACTION_VIEW, marketUri);  
    	try {
    		startActivity(i); 
    	} catch (ActivityNotFoundException e) {
    		Log.w( TAG, "No app store to review in." );
    	}
    }
    
    /**
     * command_ is ignored.
     */
    static void GoReivew( final String command_  ) {
    	sMainActivity.GoReivewForThisApp();
 	}
    
    AdView adView;
    
    void createBannerView()
    {
    	adView = new AdView(this);
    	adView.setAdSize(AdSize.SMART_BANNER);
    	adView.setAdUnitId(SITE_AD_ID);
    	
    	AdRequest adRequest = new AdRequest.Builder().build();
    	
    	FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
    			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	// With full width and bottom gravity, the banner sits along the bottom edge of the screen.
    	p.gravity = Gravity.RIGHT | Gravity.BOTTOM;
    	// The ad is requested while the view is GONE, so it can load before ShowBanner first makes
    	// it visible.
    	adView.loadAd(adRequest);
    	adView.setBackgroundColor(Color.TRANSPARENT);
    	adView.setVisibility(View.GONE);
    	// addContentView layers the banner over the GL view instead of replacing it.
    	this.addContentView(adView, p);
    }
    
    /**
     * View changes must run on the UI thread, so the work is posted there; the null check covers
     * calls made before createBannerView.
     */
    public static void ShowBanner( boolean isVisible_ ){
    	final TheIronFist activity = (TheIronFist)getContext();
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if ( activity.adView != null )
				{
					Log.d( TAG, "ShowBanner is " + isVisible_ );
					activity.adView.setVisibility( isVisible_ ? View.VISIBLE:View.GONE);
					activity.adView.invalidate();
				}
			}}
    	);
    	
    }
    
    /**
     * v_ is only logged. The banner becomes INVISIBLE and stays hidden after the interstitial
     * closes, until ShowBanner(true) is called.
     */
    public static void ShowCrashPopup( boolean v_ ) {
    	Log.d( TAG, "ShowCrashPopup is " + v_ );
    	final TheIronFist activity = (TheIronFist)getContext();
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if ( activity.adView != null )
				{
					activity.adView.setVisibility( View.INVISIBLE);
				}
				
				ChartboostHelper.ShowAd("");
			}}
    	);

    }
    
    public static void ShowReaderBoard() {
    	final TheIronFist activity = (TheIronFist)getContext();
    	activity.runOnUiThread(new Runnable() {
    		
    		public void run() {
    			// Delegates to the leaderboard method inherited from the superclass.
    			activity.onShowLeaderboardsRequested();
    		}
    	});
    }
    
    public static void ReportScore( final int leaderboardID_, final int score_ ) {
    	final TheIronFist activity = (TheIronFist)getContext();
    	activity.runOnUiThread(new Runnable() {
    		
    		public void run() {
				Log.d( TAG, "Score is " + score_ );
				// leaderboardID_ is unused; every score goes to the leaderboard named by the
				// TOPSCORES string resource.
				String leaderboardName = activity.getString( R.string.TOPSCORES );
				activity.submitScore( leaderboardName, score_ );
    		}
    	});
    }
}
