/*
 * Robolectric tests that launch TheIronFist and drive it through the stubbed ad, games and billing
 * services, checking the views, banner visibility, review and leaderboard intents, score logging
 * and the purchase, consume and restore paths. Messages to the game and to GamesClient are read
 * back from ShadowLog by tag through heard(). answer() plays the store: it signs the fixed
 * purchase data with an RSA key, so the stub helper's check passes only for the matching key.
 * Billing results are posted to the main looper, so tests call idle() before checking what the
 * game heard.
 */
package com.galbevan.TheIronFists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.galbevan.Ad.ChartboostHelper;
import com.galbevan.GoogleInAppBilling.GoogleInAppManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TheIronFistTest {
	/**
	 * The purchase data that every answer signs and returns; its productId gem is the sku the
	 * tests buy and expect in the game's messages.
	 */
	static final String PAID = "{\"productId\":\"gem\",\"developerPayload\":\"\"}";
	static KeyPair sStoreKeys;
	ActivityController<TheIronFist> controller;
	TheIronFist activity;

	@Before
	public void launch() throws Exception {
		// Generated only on the first launch() and reused by every later test; the public half is
		// the store key and the private half signs good answers.
		if (sStoreKeys == null) sStoreKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		controller = Robolectric.buildActivity(TheIronFist.class).setup();
		activity = controller.get();
	}

	/**
	 * Collects, in logging order, the messages under one tag; cocos2dcpp carries what the game is
	 * told and GamesClient carries submitted scores.
	 */
	static List<String> heard(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/**
	 * Runs everything posted to the main looper, which is where the stub billing helper delivers
	 * setup, purchase, inventory and consume results.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the store's answer to the purchase screen that BuyItem started
	void answer(int resultCode, PrivateKey signer) throws Exception {
		// SHA1withRSA matches what the stub helper verifies with, so only the private half of the
		// key passed to Init yields an answer that verifies.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(signer);
		signature.update(PAID.getBytes());
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", PAID)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), Base64.DEFAULT));
		// The request code comes from the activity most recently started for result, so it matches
		// the one launchPurchaseFlow stored; taking it removes that intent, so each BuyItem needs
		// exactly one answer.
		activity.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, resultCode, data);
	}

	void useStoreKey() {
		// The key is the X.509 encoding in Base64, the form the stub helper decodes; after this,
		// answers signed by sStoreKeys are expected to verify.
		GoogleInAppManager.GetInstance().Init(activity, Base64.encodeToString(sStoreKeys.getPublic().getEncoded(), Base64.DEFAULT));
	}

	void buyWithStoreKey() throws Exception {
		useStoreKey();
		GoogleInAppManager.BuyItem("gem");
		answer(Activity.RESULT_OK, sStoreKeys.getPrivate());
	}

	@Test
	public void launchShowsGlViewAndHiddenBannerAndStopsCleanly() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The GL view is the first child of the content and the banner the second.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity.adView, content.getChildAt(1));
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertTrue(heard(GoogleInAppManager.TAG).contains("Setup finished."));
		assertNotNull(ChartboostHelper.GetInstance().GetChartboost());
		controller.pause().stop().destroy();
		assertNull(TheIronFist.sMainActivity);
	}

	@Test
	public void showBannerShowsAndHidesIt() {
		TheIronFist.ShowBanner(true);
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		TheIronFist.ShowBanner(false);
		assertEquals(View.GONE, activity.adView.getVisibility());
	}

	@Test
	public void interstitialTellsTheGameWhenItCloses() {
		// The Chartboost stub fails every interstitial, so the game hears at once that the ad
		// closed; the banner is made INVISIBLE here, not GONE.
		TheIronFist.ShowCrashPopup(true);
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		assertEquals(List.of("AdViewClosed close"), heard("cocos2dcpp"));
		ChartboostHelper.ShowAd("");
		assertEquals(List.of("AdViewClosed close", "AdViewClosed close"), heard("cocos2dcpp"));
	}

	@Test
	public void reviewOpensTheStorePage() {
		TheIronFist.GoReivew("");
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=com.galbevan.TheIronFists", review.getDataString());
	}

	@Test
	public void leaderboardsOpenOnlyWhenSignedIn() {
		TheIronFist.ShowReaderBoard();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
		// Stopping disconnects the client, so the next call only connects and opens nothing, and
		// the call after that finds it connected.
		controller.pause().stop();
		TheIronFist.ShowReaderBoard(); // signs in instead
		assertNull(shadowOf(activity).getNextStartedActivity());
		TheIronFist.ShowReaderBoard();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scoreGoesToTopScoresWhileSignedIn() {
		// Index 0 is expected to map to the TOPSCORES string; the score sent after stop is dropped
		// because the client is then disconnected.
		TheIronFist.ReportScore(0, 1234);
		controller.pause().stop();
		TheIronFist.ReportScore(0, 99);
		assertEquals(List.of("submitScore " + activity.getString(R.string.TOPSCORES) + " 1234"), heard("GamesClient"));
	}

	@Test
	public void paidItemIsConsumedAndTheGameHearsIt() throws Exception {
		buyWithStoreKey();
		idle();
		// After the consume the store owns nothing, so the game hears of the gem only once, with
		// code 0.
		GoogleInAppManager.GoogleQueryNotConsumeItems(); // nothing is left to restore
		idle();
		assertEquals(List.of("GooglePurchaseCompleted gem 0"), heard("cocos2dcpp"));
	}

	@Test
	public void unpaidOrUnverifiedPurchasesFail() throws Exception {
		GoogleInAppManager.BuyItem("gem"); // the game's own key verifies nothing
		answer(Activity.RESULT_OK, sStoreKeys.getPrivate());
		// A cancelled answer, then one signed by an unrelated key: like the first, each should
		// reach the game as an empty sku with -1.
		useStoreKey();
		GoogleInAppManager.BuyItem("gem");
		answer(Activity.RESULT_CANCELED, sStoreKeys.getPrivate());
		GoogleInAppManager.BuyItem("gem");
		answer(Activity.RESULT_OK, KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
		idle();
		assertEquals(List.of("GooglePurchaseCompleted  -1", "GooglePurchaseCompleted  -1", "GooglePurchaseCompleted  -1"), heard("cocos2dcpp"));
	}

	@Test
	public void consumingWhatIsNoLongerOwnedAlertsAndFails() throws Exception {
		buyWithStoreKey();
		// The query runs before idle, so its inventory still holds the gem; the first consume
		// removes it and the second finds nothing, giving -1 and an alert.
		GoogleInAppManager.GoogleQueryNotConsumeItems(); // while the purchase is still being consumed
		idle();
		assertEquals(List.of("GooglePurchaseCompleted gem 0", "GooglePurchaseCompleted gem -1"), heard("cocos2dcpp"));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void itemPaidBeforeTheGameWasDestroyedIsRestoredOnNextLaunch() throws Exception {
		buyWithStoreKey();
		// Destroyed before idle, so the game hears nothing of the purchase, yet the gem stays
		// owned in the stub's static store until the new activity queries it.
		controller.pause().stop().destroy();
		idle();
		activity = Robolectric.buildActivity(TheIronFist.class).setup().get();
		assertEquals(List.of(), heard("cocos2dcpp"));
		GoogleInAppManager.GoogleQueryNotConsumeItems();
		idle();
		assertEquals(List.of("GooglePurchaseCompleted gem 0"), heard("cocos2dcpp"));
	}
}
