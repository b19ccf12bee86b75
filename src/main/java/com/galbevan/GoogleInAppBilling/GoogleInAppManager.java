package com.galbevan.GoogleInAppBilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.List;

/**
 * Singleton wrapping IabHelper. The static BuyItem and GoogleQueryNotConsumeItems are the entry
 * points, and every outcome goes back to native code through GooglePurchaseCompleted.
 */
public class GoogleInAppManager {
	public static final String TAG = "GoogleInAppManager";
	/**
	 * Handler() binds to the Looper of the thread that loads this class, and it throws if that
	 * thread has none. Queries posted here run on that thread.
	 */
	public static Handler sHandler = new Handler();
	protected static GoogleInAppManager sSharedInstance = null;
	private Activity mMainActivity = null;
	// The helper object
	private IabHelper mHelper = null;
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;
	/**
	 * Result codes passed to native code with each purchase outcome.
	 */
	static final int PURCHASE_SUCCESS = 0;
	static final int PURCHASE_FAILED = -1;

	public static void BuyItem( final String skuName_ )
	{
		GetInstance().BuyInAPPItem( skuName_ );
	}
	
	public static void GoogleQueryNotConsumeItems()
	{
		GetInstance().QueryNotConsumedItems();
	}
	
	public static GoogleInAppManager GetInstance()
	{
		if ( sSharedInstance == null )
		{
			sSharedInstance = new GoogleInAppManager();
		}

		return sSharedInstance;
	}
	
	protected GoogleInAppManager()
	{
	}
	
	public void Init( Activity mainActivity_, String licenseKey_ )
	{
		mMainActivity = mainActivity_;
		 String base64EncodedPublicKey = licenseKey_;
		 
		 // Create the helper, passing it our context and the public key to verify signatures with
	        Log.d( TAG, "Creating IAB helper." );
	        mHelper = new IabHelper( mMainActivity, base64EncodedPublicKey );

	        // enable debug logging (for a production application, you should set this to false).
	        mHelper.enableDebugLogging( true );

	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        Log.d( TAG, "Starting setup." );
	        // Setup is asynchronous and nothing here waits for it. Callers must not buy or query
	        // until it has finished.
	        mHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished( IabResult result ) {
	                Log.d( TAG, "Setup finished." );

	                // A setup failure only logs and shows a dialog. Nothing is reported to native
	                // code.
	                if ( !result.isSuccess() ) {
	                    // There was a problem.
	                    complain( "Problem setting up in-app billing: " + result );
	                    return;
	                }

	                // Have we been disposed of in the meantime? If so, quit.
	                if ( mHelper == null ) return;

	            }
	        } );
	}
	
	public void QueryNotConsumedItems()
	{
		// mHelper is checked when the runnable runs, not when it is posted. A Destroy in between
		// makes the query silently skip.
		sHandler.post( new Runnable()
		{

			@Override
			public void run()
			{
				 // Have we been disposed of in the meantime? If so, quit.
                if ( mHelper != null )
                {
                    Log.d( TAG, "Setup successful. Querying inventory." );
                    mHelper.queryInventoryAsync( mGotInventoryListener );
                }
			}
		
		} );
	}

	/**
	 * Clearing mHelper makes late listener callbacks return early. handleActivityResult and
	 * BuyInAPPItem have no such check, so they must not be called after Destroy.
	 */
	public void Destroy() {
		if ( mHelper != null )
		{
			mHelper.dispose();
			mHelper = null;
		}
	}
	
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished( IabResult result, Inventory inventory ) {
            Log.d( TAG, "Query inventory finished." );

            if ( mHelper == null ) {
            	return;
            }

            if ( result.isFailure() ) {
                complain( "Failed to query inventory: " + result );
                return;
            }

            Log.d( TAG, "Query inventory was successful." );

            /*
             * Consume every owned item whose developer payload checks out.
             */
            
            List<String> listOwnSkuName = inventory.getAllOwnedSkus();
            // Each owned SKU is consumed separately, and each result reaches native code through
            // mConsumeFinishedListener. An empty inventory reports nothing.
            for ( String owendItem : listOwnSkuName  )
            {
            	Purchase gasPurchase = inventory.getPurchase( owendItem );
	            if ( gasPurchase != null && verifyDeveloperPayload( gasPurchase ) ) {
	            	mHelper.consumeAsync( gasPurchase, mConsumeFinishedListener );
	            }
            }
        }
    };
    
	/**
	 * Returns true when IabHelper claimed the result for its purchase flow, which uses RC_REQUEST.
	 * Otherwise the activity handles it itself.
	 */
	public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		return mHelper.handleActivityResult( requestCode, resultCode, data );
	}

	public void BuyInAPPItem( String skuName_ )
	{
		String payload = "";
		mHelper.launchPurchaseFlow( mMainActivity, skuName_, RC_REQUEST,
				mPurchaseFinishedListener, payload );
	}

	boolean verifyDeveloperPayload( Purchase p )
	{
		p.getDeveloperPayload();
		return true;
	}
	
	/**
	 * alert builds a dialog on mMainActivity. It therefore needs a live activity and the UI
	 * thread.
	 */
	void complain( String message )
	{
		Log.e( TAG, "**** FlightBuddy Error: " + message );
		alert( "Error: " + message );
	}

	
	void alert( String message )
	{
		AlertDialog.Builder bld = new AlertDialog.Builder( mMainActivity );
		bld.setMessage( message );
		bld.setNeutralButton( "OK", null );
		Log.d( TAG, "Showing alert dialog: " + message );
		bld.create().show();
	}
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished( Purchase purchase, IabResult result )
		{
			Log.d( TAG, "Consumption finished. Purchase: " + purchase + ", result: "
					+ result );

			// if we were disposed of in the meantime, quit.
			if ( mHelper == null )
				return;

			// Native code always gets the SKU back, with PURCHASE_SUCCESS or PURCHASE_FAILED. On
			// failure the user also sees a dialog.
			if ( result.isSuccess() )
			{
				GooglePurchaseCompleted( purchase.getSku(), PURCHASE_SUCCESS );
			}
			else
			{
				// handle error
				complain( "Error while consuming: " + result );
				GooglePurchaseCompleted( purchase.getSku(), PURCHASE_FAILED );
			}
			Log.d( TAG, "End consumption flow." );
		}
	};
	
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished( IabResult result, Purchase purchase ) {
            Log.d( TAG, "Purchase finished: " + result + ", purchase: " + purchase );

            // if we were disposed of in the meantime, quit.
            if ( mHelper == null ) {
            	return;
            }

            // The failure is reported before the purchase object is read.
            if ( result.isFailure() ) {
            	GooglePurchaseCompleted( "", PURCHASE_FAILED );
                return;
            }
            if ( !verifyDeveloperPayload( purchase ) ) {
                return;
            }

            Log.d( TAG, "Purchase successful." );

            // A successful purchase is reported only after it has been consumed, so every SKU is
            // handled as a consumable.
            if ( purchase.getSku() != null ) { 
                // consume the purchased item
                Log.d( TAG, "Purchase is gas. Starting gas consumption." );
                mHelper.consumeAsync( purchase, mConsumeFinishedListener );
            }
        }
    };
    
    private static native void GooglePurchaseCompleted( final String sku, final int result );
}
