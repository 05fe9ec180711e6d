// Stand-in for the Google Play services library, written for this project.
package com.google.android.gms.common.api;

public interface Result {
	Status e();
}
