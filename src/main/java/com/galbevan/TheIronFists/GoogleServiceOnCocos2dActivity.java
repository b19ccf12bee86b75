package com.galbevan.TheIronFists;

import android.os.Bundle;

import com.google.android.gms.games.GamesClient;

import org.cocos2dx.lib.Cocos2dxActivity;

// The cocos2d-x activity connected to Google Play games services: the player is signed in
// while the activity is started, and scores and the leaderboards screen go through it.
public class GoogleServiceOnCocos2dActivity extends Cocos2dxActivity {

	// request code for the leaderboards screen, whose result is not used
	static final int RC_UNUSED = 5001;
	protected GamesClient mGamesClient = null;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		mGamesClient = new GamesClient();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The connection lasts only while the activity is started; onStop drops it, so calls made
		// after stopping find it unconnected.
		mGamesClient.connect();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mGamesClient.disconnect();
	}

	public void onShowLeaderboardsRequested()
	{
		if ( mGamesClient.isConnected() )
		{
			startActivityForResult( mGamesClient.getAllLeaderboardsIntent(), RC_UNUSED );
		}
		else
		{
			// This signs in instead of showing the screen, so the player has to ask again.
			mGamesClient.connect();
		}
	}

	public void submitScore( String leaderboardId, int score )
	{
		// Scores made while signed out are dropped, not queued.
		if ( mGamesClient.isConnected() )
		{
			mGamesClient.submitScore( leaderboardId, score );
		}
	}
}
