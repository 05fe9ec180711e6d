// Stand-in for the Google Play games library, written for this project: achievements and scores stay in memory and the log.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final Object d = "Games.API";
	public static final Object b = "Games.SCOPE_GAMES";
	public static final Achievements h = new Achievements();
	public static final Leaderboards k = new Leaderboards();
	public static final Snapshots t = new Snapshots();

	public static class Achievements {
		public final Set<String> unlocked = new HashSet<>();

		/**
		 * Unlocks stay in this set and the log, and never reach Play Games services.
		 */
		public void a(GoogleApiClient client, String id) {
			unlocked.add(id);
			Log.d("Games", "achievement unlocked: " + id);
		}

		public Intent a(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}

	public static class Leaderboards {
		public final Map<String, Long> scores = new HashMap<>();

		/**
		 * Keeps the highest score per board in memory, and submits nothing to Play Games services.
		 */
		public void a(GoogleApiClient client, String leaderboardId, long score) {
			scores.merge(leaderboardId, score, Math::max);
			Log.d("Games", "score " + score + " submitted to " + leaderboardId);
		}

		public Intent a(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}
	}
}
