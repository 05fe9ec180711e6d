// Stand-in for the Google Play services library, written for this project.
package com.google.android.gms.drive;

public final class Drive {
	public static final Object f = "Drive.API";
	public static final Object c = "Drive.SCOPE_APPFOLDER";
}
