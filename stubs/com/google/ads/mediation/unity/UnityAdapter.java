// Stand-in for the Unity Ads mediation adapter, written for this project.
package com.google.ads.mediation.unity;

public class UnityAdapter {
}
