// Stand-in for Google's BaseGameUtils sample helper, written for this project.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
	/** No failure has a resolution here: the message is shown and false returned. */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage).setNeutralButton(android.R.string.ok, null).show();
		return false;
	}

	/**
	 * Always shows errorDescription and ignores actResp, while the sample helper picks its message
	 * by response code.
	 */
	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
		new AlertDialog.Builder(activity).setMessage(errorDescription).setNeutralButton(android.R.string.ok, null).show();
	}
}
