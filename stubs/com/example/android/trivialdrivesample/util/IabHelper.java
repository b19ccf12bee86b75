/*
 * Stand-in for the in-app billing helper and, behind it, the Play Store's billing service,
 * neither of which can be had here. The purchase screen is an activity started for result;
 * its answer is verified against its signature with the public key handed in. Verified
 * purchases stay owned, across app starts, until they are consumed. Listeners hear back on
 * the main thread after the call returns; a disposed helper tells them nothing.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_ERROR = -1000;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String TAG = "IabHelper";

	// what the store holds as owned and not yet consumed, by sku
	static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mSignatureBase64;
	private boolean mDebugLog = false;
	private boolean mDisposed = false;
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Always reports success, posted to the main looper; the real helper binds to the Play Store
	 * billing service and can report that billing is unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/**
	 * Starts a plain activity, with no check that setup has finished or that no other operation is
	 * running; the real helper gets a buy intent from the billing service and throws
	 * IllegalStateException in those cases.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Intent intent = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", extraData);
		act.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) return false;
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (mDebugLog) Log.d(TAG, "Purchase result " + resultCode + ": " + purchaseData);
		Purchase purchase = null;
		IabResult result;
		if (resultCode != Activity.RESULT_OK || purchaseData == null) {
			result = new IabResult(IABHELPER_ERROR, "Purchase canceled or failed.");
		} else if (!verify(purchaseData, signature)) {
			result = new IabResult(IABHELPER_ERROR, "Signature verification failed.");
		} else {
			try {
				purchase = new Purchase(purchaseData);
				sOwned.put(purchase.getSku(), purchase);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_ERROR, "Failed to parse purchase data.");
			}
		}
		final IabResult finalResult = result;
		final Purchase finalPurchase = purchase;
		final OnIabPurchaseFinishedListener listener = mPurchaseListener;
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(finalResult, finalPurchase);
			}
		});
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory(sOwned);
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * Consumes on the main looper; the real helper does this on a worker thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				boolean owned = sOwned.remove(purchase.getSku()) != null;
				listener.onConsumeFinished(purchase, owned
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(IABHELPER_ERROR, "Item not owned: " + purchase.getSku()));
			}
		});
	}

	/**
	 * Only sets the flag; the real helper also unbinds from the billing service.
	 */
	public void dispose() {
		mDisposed = true;
	}

	boolean verify(String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	private void post(final Runnable callback) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) callback.run();
			}
		});
	}
}
