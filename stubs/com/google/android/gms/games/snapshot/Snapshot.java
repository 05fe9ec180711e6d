// Stand-in for the Google Play games library, written for this project.
package com.google.android.gms.games.snapshot;

import java.io.File;

public class Snapshot {
	final File file;
	private final SnapshotContents contents;

	Snapshot(File file, byte[] bytes) {
		this.file = file;
		contents = new SnapshotContents(bytes);
	}

	public SnapshotContents c() {
		return contents;
	}
}
