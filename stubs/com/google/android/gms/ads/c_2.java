// Stand-in for the Google Mobile Ads library (AdRequest and its Builder, obfuscated names), written for this project.
package com.google.android.gms.ads;

import android.os.Bundle;

public class c_2 {
	public static class a {
		public a a(Class<?> adapterClass, Bundle networkExtras) {
			return this;
		}

		public c_2 a() {
			return new c_2();
		}
	}
}
