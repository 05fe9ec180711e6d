// Stand-in for the Google Play games library, written for this project.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
	final String description;

	private SnapshotMetadataChange(String description) {
		this.description = description;
	}

	public static class Builder {
		private String description;

		/**
		 * The cover image is discarded here, and only the description is kept.
		 */
		public Builder a(Bitmap coverImage) {
			return this;
		}

		public Builder a(String description) {
			this.description = description;
			return this;
		}

		public SnapshotMetadataChange a() {
			return new SnapshotMetadataChange(description);
		}
	}
}
