// Stand-in for the ad wrapper around Chartboost: its pop-up ad is a plain view laid over the
// activity, as the real one is, that reaches no ad network; it logs the lifecycle calls it gets.
package com.rayads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChartboostAds {
	private static final String TAG = "ChartboostAds";
	private TextView popAd;

	public void initChartboostAds(Activity activity) {
		Log.i(TAG, "initChartboostAds");
	}

	public void showPopAds(Activity activity) {
		if (popAd != null) {
			return;
		}
		popAd = new TextView(activity);
		popAd.setText("Ad");
		popAd.setGravity(Gravity.CENTER);
		popAd.setTextColor(Color.WHITE);
		popAd.setBackgroundColor(Color.rgb(20, 60, 140));
		activity.addContentView(popAd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Log.i(TAG, "showPopAds");
	}

	public boolean onBackPressed(Activity activity) {
		if (popAd == null) {
			return false;
		}
		((ViewGroup) popAd.getParent()).removeView(popAd);
		popAd = null;
		Log.i(TAG, "pop-up closed");
		return true;
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}
}
