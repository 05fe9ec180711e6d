// Stand-in for the Google Play games library, written for this project: snapshots are files under filesDir/snapshots.
package com.google.android.gms.games.snapshot;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Snapshots {

	public interface OpenSnapshotResult extends Result {
		Snapshot b();
	}

	public interface CommitSnapshotResult extends Result {
	}

	public Intent a(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT");
	}

	public PendingResult<OpenSnapshotResult> a(GoogleApiClient client, String fileName, boolean createIfNotFound) {
		// Snapshots are plain files under the app's files directory, read and written here, not
		// held by the Play Games saved-game service.
		File file = new File(client.getContext().getFilesDir(), "snapshots/" + fileName);
		if (!file.exists() && !createIfNotFound) {
			return new PendingResult<OpenSnapshotResult>(new Outcome(4000, null));
		}
		try {
			byte[] bytes = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
			return new PendingResult<OpenSnapshotResult>(new Outcome(0, new Snapshot(file, bytes)));
		} catch (IOException e) {
			return new PendingResult<OpenSnapshotResult>(new Outcome(8, null));
		}
	}

	public PendingResult<CommitSnapshotResult> a(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		try {
			// A commit overwrites the local file at once, and no conflict with another copy can
			// arise.
			snapshot.file.getParentFile().mkdirs();
			Files.write(snapshot.file.toPath(), snapshot.c().d());
			Log.d("Games", "snapshot " + snapshot.file.getName() + " saved: " + change.description);
			return new PendingResult<CommitSnapshotResult>(new Outcome(0, snapshot));
		} catch (IOException e) {
			return new PendingResult<CommitSnapshotResult>(new Outcome(8, snapshot));
		}
	}

	private static class Outcome implements OpenSnapshotResult, CommitSnapshotResult {
		private final Status status;
		private final Snapshot snapshot;

		Outcome(int statusCode, Snapshot snapshot) {
			status = new Status(statusCode);
			this.snapshot = snapshot;
		}

		@Override
		public Status e() {
			return status;
		}

		@Override
		public Snapshot b() {
			return snapshot;
		}
	}
}
