// Stand-in for the Google Play services library, written for this project.
package com.google.android.gms.common.api;

public class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean c() {
		return statusCode == 0;
	}
}
