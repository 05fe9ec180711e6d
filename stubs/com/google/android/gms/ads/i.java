// Stand-in for the Google Mobile Ads library (MobileAds, obfuscated name), written for this project.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.d.b;

public class i {
	public static b a(Context context) {
		return new b();
	}
}
