// Stand-in for the Google Mobile Ads library (RewardItem, obfuscated name), written for this project.
package com.google.android.gms.ads.d;

public class a_2 {
}
