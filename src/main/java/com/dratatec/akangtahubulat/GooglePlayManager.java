/*
 * Singleton around a GoogleApiClient built with Games and Drive entries. Achievement and
 * leaderboard requests made while disconnected are remembered and replayed when onConnected fires.
 * Score submits and cloud saves are throttled to one per 60 seconds. Every action checks the
 * connected flag, which the connection callbacks set, and also client.i(). Snapshot saves run on a
 * background AsyncJob, while loadSnapshot waits on a worker thread.
 */
package com.dratatec.akangtahubulat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultTransform;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.dratatec.engine.AsyncJob;
import com.dratatec.engine.Job;

public class GooglePlayManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static GooglePlayManager instance;

	private GoogleApiClient client;
	private MainActivity activity;
	private boolean connected;
	/**
	 * Each show method sets its own flag and clears the other, so only the latest request is
	 * replayed after connecting.
	 */
	private boolean pendingLeaderboards, pendingAchievements;

	private long lastSnapshotTime, lastScoreTime;

	/**
	 * The shared minimum gap, in seconds, for both score submits and snapshot saves.
	 */
	private static long saveIntervalSeconds = 60;

	private AsyncJob saveTask;


	public static void init(MainActivity act) {
		instance = new GooglePlayManager(act);
	}

	public static GooglePlayManager getInstance() {
		return instance;
	}

	interface SaveCallback {

	}

	private GooglePlayManager(MainActivity act) {
		activity = act;
		connected = false;
		client = new GoogleApiClient.Builder(activity)
				.addOnConnectionFailedListener(this)
				.addConnectionCallbacks(this)
				.a(Games.d)
				.a(Games.b)
				.a(Drive.f)
				.a(Drive.c)
				.build();

		// Both timers start at construction, so nothing is submitted or saved during the first 60
		// seconds.
		lastSnapshotTime = SystemClock.elapsedRealtime();
		lastScoreTime = SystemClock.elapsedRealtime();
	}

	public void connect() {
		client.e();
	}

	public void signOut() {
		client.g();
		connected = false;
	}

	private String leaderboardId = "YOUR_LEADERBOARD_ID";

	public void submitScore(long score) {
		if (connected) {
			if (client.i()) {
				long now = SystemClock.elapsedRealtime();
				// Milliseconds become whole seconds. A score sent within 60 seconds of the last
				// one is dropped, not queued.
				long delta = (now - lastScoreTime)/1000;

				if (delta >= saveIntervalSeconds) {
					Games.k.a(client, leaderboardId, score);
					lastScoreTime = SystemClock.elapsedRealtime();
				}
			}
		}
	}

	public void unlockAchievement(String id) {
		if (connected) {
			if (client.i()) {
				Games.h.a(client, id);
			}
		}
	}

	public void showAchievements() {
		if (connected) {
			if (client.i()) {
				activity.startActivityForResult(Games.h.a(client), 8999);
			}
			else {
				// Remembers the request and connects, and onConnected calls this method again.
				pendingAchievements = true;
				pendingLeaderboards = false;
				connect();
			}
		}
		else {
			pendingAchievements = true;
			pendingLeaderboards = false;
			connect();
		}
	}

	public void showLeaderboards() {
		if (connected) {
			if (client.i()) {
				activity.startActivityForResult(Games.k.a(client), 8999);
			}
			else {
				pendingLeaderboards = true;
				pendingAchievements = false;
				connect();
			}
		}
		else {
			pendingLeaderboards = true;
			pendingAchievements = false;
			connect();
		}
	}

	public boolean isSignedIn() {
		return connected;
	}

	public void loadFromCloud() {
		if (client.i()) {
			activity.startActivityForResult(Games.t.a(client, "Save Data", false, false, 1), 9009);
		}
	}

	/**
	 * A call inside the 60-second window, or while an earlier save job is still running, is
	 * dropped.
	 */
	public void saveSnapshot(final String name, final Bitmap img, final String data, final String desc, SaveCallback callback) {
		if (connected) {
			if (client.i()) {
				long now = SystemClock.elapsedRealtime();
				long delta = (now - lastSnapshotTime)/1000;

				if (delta >= saveIntervalSeconds) {

					// The timer resets before the job starts, so a save that fails still blocks
					// the next one for a full interval.
					lastSnapshotTime = SystemClock.elapsedRealtime();

					// The finish listener sets saveTask back to null, which keeps saves from
					// overlapping.
					if (saveTask == null) {
						saveTask = new AsyncJob(new Job() {
							@Override
							public void run() {
								// connected is checked again on the job thread because signOut may
								// have run since the job was scheduled.
								if (connected) {
									Games.t.a(client, name, true).a(new ResultTransform<Snapshots.OpenSnapshotResult, Result>() {
										@Override
										public PendingResult<Result> onSuccess(Snapshots.OpenSnapshotResult openSnapshotResult) {

											if (openSnapshotResult.e().c()) {

												Log.d("CLOUD SAVE", "START SAVING");

												Snapshot snapshot = openSnapshotResult.b();

												byte[] dat = data.getBytes();

												snapshot.c().a(dat);

												// img is drawn at the top-left of a fixed 500x250
												// RGB_565 bitmap, which is cut or padded to that
												// size. The copy is recycled after the commit either
												// succeeds or fails.
												final Bitmap bitmap = Bitmap.createBitmap(500, 250, Bitmap.Config.RGB_565);
												Canvas tempCanvas = new Canvas(bitmap);
												Paint p = new Paint();
												p.setAntiAlias(true);
												p.setFilterBitmap(true);
												tempCanvas.drawBitmap(img, 0, 0, p);

												SnapshotMetadataChange change = new SnapshotMetadataChange.Builder()
														.a(bitmap)
														.a(desc)
														.a();

												Games.t.a(client, snapshot, change).a(new ResultTransform<Snapshots.CommitSnapshotResult, Result>() {
													@Override
													public PendingResult<Result> onSuccess(Snapshots.CommitSnapshotResult commitSnapshotResult) {
														bitmap.recycle();
														Log.d("CLOUD SAVE", "ON SUCCESS");
														return null;
													}

													@Override
													public Status onFailure(Status status) {
														bitmap.recycle();
														Log.d("CLOUD SAVE", "ON FAILED");
														return super.onFailure(status);
													}
												});

												Log.d("CLOUD SAVE", "END SAVING");
											}

											return null;
										}

										@Override
										public Status onFailure(Status status) {
											Log.d("CLOUD SAVE", "FAILED TO START SAVE");
											return super.onFailure(status);
										}
									});
								}
							}
						}, new AsyncJob.FinishListener() {
							@Override
							public void onFinish() {
								saveTask = null;
							}
						});

						saveTask.start();
					}
				}
			}
		}
	}

	/**
	 * Returns the snapshot text, or an empty string if opening or reading fails or the wait is
	 * interrupted.
	 */
	public String loadSnapshot(final String name) {

		final StringBuilder builder = new StringBuilder();

		// blocks the caller until the snapshot has been read
		Thread loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The open call waits synchronously on the worker thread, and the caller reads
				// builder only after join.
				Snapshots.OpenSnapshotResult openSnapshotResult = Games.t.a(client, name, true).a();
				if (openSnapshotResult.e().c()) {
					Snapshot snapshot = openSnapshotResult.b();

					try {
						byte [] dat = snapshot.c().d();
						builder.append(new String(dat, "UTF-8"));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					Log.d("CLOUD LOAD", "FAILED TO LOAD " + openSnapshotResult.e().toString());
				}
			}
		});

		loadThread.start();

		try {
			loadThread.join();
		}
		catch (InterruptedException ie) {
			ie.printStackTrace();
		}

		return builder.toString();
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d("GOOGLE API:", "CONNECTED");
		connected = true;


		// Replays at most one pending request, and that method checks client.i() again.
		if (pendingLeaderboards) {
			pendingLeaderboards = false;
			showLeaderboards();
		}
		else if (pendingAchievements) {
			pendingAchievements = false;
			showAchievements();
		}
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	private boolean resolvingError;

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects through the same client call that connect uses.
		client.e();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Stops a second resolution from starting while one is in progress. The flag is cleared
		// only when resolveConnectionFailure returns false.
		if (!resolvingError) {

			resolvingError = true;

			Log.d("GOOGLE API:", "FAILED TO CONNECT: " + connectionResult.toString());
			boolean autoStart = BaseGameUtils.resolveConnectionFailure(activity, client, connectionResult, 9001, activity.getResources().getString(R.string.sign_in_failed));

			if (!autoStart) {
				resolvingError = false;
			}
		}
	}
}
