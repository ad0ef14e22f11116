/*
 * Stand-in for the ad service, which is not rebuilt here: it places no banner and gives no medium
 * view, so every screen runs without ads.
 */
package com.zalvazo.util.biblepainting;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AdViewUtil {

	public AdViewUtil(Context context) {
	}

	public void initAdView(View banner, Activity activity, Context context) {
	}

	public void initMediumView(Activity activity) {
	}

	/** No medium view: the callers then build their dialogs without one. */
	public View GetMediumView(Activity activity) {
		return null;
	}

	public void DestroyAdView() {
	}
}
