/*
 * Stand-in for the ad service's SDK, which is not available here: it takes the call the game
 * makes and shows no ads.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
