// Stand-in for the Android support library, written for this project: hands on to the Activity's own calls.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
	/**
	 * This stub always calls the Activity directly, unlike the support library, which answers the
	 * request itself on older API levels.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
