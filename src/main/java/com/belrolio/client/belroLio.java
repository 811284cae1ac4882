package com.belrolio.client;

import android.os.Environment;

public class belroLio {
	public static final String DPATH = Environment.getExternalStorageDirectory().getPath() + "/belrolio/";
	public static final String ADS_APP_HAS_DOWNLOAD = "ads_app_has_download";
	public static final String ADS_CATEGORY_GOOGLE_PLAY = "google_play";

	public static String ADS_SERVER_URL = "http://localhost:8080/ads";
	public static boolean bTest = false;
}
