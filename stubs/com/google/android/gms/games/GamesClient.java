/*
 * Stand-in for Google Play games services (sign-in and leaderboards), which can't be had here.
 * Signing in always succeeds; each score handed to it is written to android.util.Log under
 * the tag "GamesClient", and the leaderboards screen is an Intent that nothing here answers.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

public class GamesClient {
	static final String TAG = "GamesClient";
	static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	private boolean mConnected = false;

	public void connect() {
		// Connects at once, where the real client connects asynchronously.
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void submitScore(String leaderboardId, long score) {
		Log.i(TAG, "submitScore " + leaderboardId + " " + score);
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}
}
