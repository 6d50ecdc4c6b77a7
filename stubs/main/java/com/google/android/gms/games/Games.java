// Stand-in for Google Play services; it keeps the scores submitted
package com.google.android.gms.games;

import java.util.ArrayList;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final Object API = "Games.API";
	public static final Games Leaderboards = new Games();

	public final ArrayList<String> submitted = new ArrayList<String>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (!client.isConnected()) throw new IllegalStateException("not connected");
		// Records the score locally as text, where Play Games services would send it to the
		// leaderboard.
		submitted.add(leaderboardId + "=" + score);
	}
}
