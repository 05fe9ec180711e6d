// Stand-in for the Google Mobile Ads library (RewardedVideoAd, obfuscated names), written for this project:
// every load is filled and every shown ad is watched to the end.
package com.google.android.gms.ads.d;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.c_2;

public class b {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private c listener;
	private boolean loaded;

	public void a(c listener) {
		this.listener = listener;
	}

	public boolean a() {
		return loaded;
	}

	/**
	 * Loading always succeeds at once on the main thread, with no ad request made, unlike a real
	 * ad load, which can fail.
	 */
	public void a(String adUnitId, c_2 request) {
		handler.post(() -> {
			loaded = true;
			listener.a();
		});
	}

	public void b() {
		loaded = false;
		handler.post(() -> {
			listener.a(new a_2());
			listener.d();
		});
	}
}
