package com.belrolio.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.belrolio.client.ads.type.GooglePlayAds;
import com.belrolio.client.ads.type.SelfDownloadAds;
import com.belrolio.client.download.HttpDownloader;
import com.belrolio.client.utils.belroLioUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BelroLioClient {
	private Context context;

	public BelroLioClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void getAdsAndShowAds(boolean test) {
		belroLio.bTest = test;
		new Thread(new Runnable() {
			@Override
			public void run() {
				getAds();
				showAds();
			}
		}, "BelroLioClient").start();
	}

	public static SelfDownloadAds newAds(String category) {
		if (belroLio.ADS_CATEGORY_GOOGLE_PLAY.equals(category)) {
			return new GooglePlayAds();
		}
		return new SelfDownloadAds();
	}

	/** The ad of the kind that the last fetch stored. */
	public static SelfDownloadAds storedAds(Context context) {
		return newAds(context.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE).getString("Ads_Category", null));
	}

	private void getAds() {
		SharedPreferences prefs = context.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE);
		long startTime = prefs.getLong("Ads_Start_Time", 0);
		long interval = prefs.getLong("Ads_Get_Interval_Time", 0);
		if (prefs.getString("Ads_Config", null) != null && System.currentTimeMillis() - startTime < interval) {
			return;
		}
		String url = Uri.parse(belroLio.ADS_SERVER_URL).buildUpon()
				.appendQueryParameter("package", context.getPackageName())
				.appendQueryParameter("list", prefs.getString("Ads_Has_Show_Ads_List", ""))
				.build().toString();
		String reply = new HttpDownloader().download(url);
		if (reply == null) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(reply);
			newAds(jsonObj.getString("Ads_Category")).parseData(jsonObj, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showAds() {
		SelfDownloadAds ads = storedAds(context);
		belroLioUtil util = new belroLioUtil();
		if (!ads.CanShowAds(context) || util.hasInstalled(context, ads.selfDownloadPackageName) != 0) {
			return;
		}
		if (!(ads instanceof GooglePlayAds) && ads.downloadFile(context) != 0) {
			return;
		}
		util.showNotification(context, ads.selfDownloadGameName, ads.selfDownloadGameDesc,
				belroLio.DPATH + ads.selfDownloadIconName, context.getPackageName());
	}
}
