// Stand-in for the Google Play games library, written for this project.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
	private byte[] bytes;

	SnapshotContents(byte[] bytes) {
		this.bytes = bytes;
	}

	public boolean a(byte[] content) {
		bytes = content;
		return true;
	}

	public byte[] d() {
		return bytes;
	}
}
