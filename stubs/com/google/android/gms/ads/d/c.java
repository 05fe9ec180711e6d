// Stand-in for the Google Mobile Ads library (RewardedVideoAdListener, obfuscated names), written for this project.
package com.google.android.gms.ads.d;

public interface c {
	void a();
	void b();
	void c();
	void d();
	void a(a_2 reward);
	void e();
	void a(int errorCode);
}
