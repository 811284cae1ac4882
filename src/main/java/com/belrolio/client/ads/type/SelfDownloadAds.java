package com.belrolio.client.ads.type;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrolio.client.download.HttpDownloader;
import com.belrolio.client.belroLio;
import com.belrolio.client.utils.BASE64PicDecoder;
import com.belrolio.client.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfDownloadAds {

	public static final String PRE_SHOW_ADS_TIME = "pre_show_ads_time";
	public static final String SELF_DOWNLOAD_INSTALL_COUNT = "self_download_install_count";
	public static final String SELF_DOWNLOAD_DELAY = "self_download_delay";
	public static final String SELF_DOWNLOAD_SHOW_INSTALL_COUNT = "self_download_install_count_show";
	public static final String SELF_DOWNLOAD_SHOW_INTERVAL = "self_download_interval_show";
	public static final String SELF_DOWNLOAD_URL = "self_download_url";
	public static final String SELF_DOWNLOAD_ICON = "self_download_icon";
	public static final String SELF_DOWNLOAD_ICON_NAME = "self_download_icon_name";
	public static final String SELF_DOWNLOAD_GAME_NAME = "self_download_game_name";
	public static final String SELF_DOWNLOAD_GAME_DESC = "self_download_game_desc";
	public static final String SELF_DOWNLOAD_FILE_NAME = "self_download_file_name";
	public static final String SELF_DOWNLOAD_ENABLE_REPEAT = "self_download_enable_repeat";
	public static final String SELF_DOWNLOAD_PACKAGE_NAME = "self_download_package_name";
	public static final String ADS_ADSGAME_NAME = "Ads_AdsGame_Name";
	
	public long preShowAdsTime;					
	public long selfDownloadDelay; 			
	public int selfDownloadInstallCount;					
	public int selfDownloadShowInstallCount; 
	public long selfDownloadShowInterval;	
	public String selfDownloadUrl;					
	public String selfDownloadIconName;							
	public String selfDownloadGameName;					
	public String selfDownloadGameDesc;				
	public String selfDownloadFileName;
	public String selfDownloadPackageName;
	public boolean selfDownloadEnableRepeat = false;

	public int parseData(JSONObject jsonObj, Context context) {
		try {
			String iconName = jsonObj.getString(SELF_DOWNLOAD_ICON_NAME);
			String iconStr = jsonObj.getString(SELF_DOWNLOAD_ICON);
			if (!isInsideDir(belroLio.DPATH, iconName)) {
				return -1;
			}
			FileUtils fUtil = new FileUtils(context);
			if (fUtil.isFileExist(belroLio.DPATH + iconName)) {
				saveJsonObjStr(jsonObj, context);
				return 1;
			}

			fUtil.createSDDir(belroLio.DPATH);
			File file = fUtil.createSDFile(belroLio.DPATH + iconName);
			if (!new BASE64PicDecoder().f_stringToImage(iconStr, file.getPath())) {
				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		saveJsonObjStr(jsonObj, context);
		
		return 0;
	}
	
	public void saveSettings(JSONObject jsonObj, Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE);
			String hasAdsList = prefs.getString("Ads_Has_Show_Ads_List", null);
			String adsName = jsonObj.getString(ADS_ADSGAME_NAME);
			if (hasAdsList != null) {
				if (("," + hasAdsList + ",").indexOf("," + adsName + ",") == -1) {
					hasAdsList += "," + adsName;
				}
			} else {
				hasAdsList = adsName;
			}
			prefs.edit().putString("Ads_Config", jsonObj.toString())
						.putInt(SELF_DOWNLOAD_INSTALL_COUNT, 0)
						.putLong(PRE_SHOW_ADS_TIME, System.currentTimeMillis())
						.putString("Ads_Category", jsonObj.getString("Ads_Category"))
						.putLong("Ads_Start_Time", System.currentTimeMillis())
						.putLong("Ads_Get_Interval_Time", jsonObj.getLong("Ads_Get_Interval_Time"))
						.putString("Ads_Has_Show_Ads_List", hasAdsList)
						.putBoolean(belroLio.ADS_APP_HAS_DOWNLOAD, false)
						.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void saveJsonObjStr(JSONObject jsonObj, Context context) {
		jsonObj.remove(SELF_DOWNLOAD_ICON);
		saveSettings(jsonObj, context);
	}

	private static boolean isInsideDir(String dir, String name) throws IOException {
		if (name == null) {
			return false;
		}
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		return target.getPath().startsWith(prefix);
	}
	
	public boolean CanShowAds(Context context) {
		if (initAds(context) != 0) {
			return false;
		}
		
		if (belroLio.bTest) {
			return true;
		}
		
		long now = System.currentTimeMillis();
		if (selfDownloadInstallCount == 0 && now - preShowAdsTime < selfDownloadDelay) {
			return false;
		}

		if (selfDownloadInstallCount != 0 &&
				!(selfDownloadInstallCount <= selfDownloadShowInstallCount && now - preShowAdsTime >= selfDownloadShowInterval)) {
			return false;
		}

		SharedPreferences prefs = context.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE);
		prefs.edit().putInt(SELF_DOWNLOAD_INSTALL_COUNT, ++selfDownloadInstallCount)
							.putLong(PRE_SHOW_ADS_TIME, System.currentTimeMillis())
							.commit();
		
		return true;
	}
	
	public int initAds(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE);
			String strObj = prefs.getString("Ads_Config", null);
			if (strObj != null) {
				JSONObject jsonObj = new JSONObject(strObj);
				preShowAdsTime = prefs.getLong(PRE_SHOW_ADS_TIME, 0);
				selfDownloadInstallCount = prefs.getInt(SELF_DOWNLOAD_INSTALL_COUNT, 0);
				selfDownloadDelay = jsonObj.getLong(SELF_DOWNLOAD_DELAY);
				selfDownloadShowInstallCount = jsonObj.getInt(SELF_DOWNLOAD_SHOW_INSTALL_COUNT);
				selfDownloadShowInterval = jsonObj.getLong(SELF_DOWNLOAD_SHOW_INTERVAL);
				selfDownloadUrl = jsonObj.getString(SELF_DOWNLOAD_URL);
				selfDownloadIconName = jsonObj.getString(SELF_DOWNLOAD_ICON_NAME);
				selfDownloadGameName = jsonObj.getString(SELF_DOWNLOAD_GAME_NAME);
				selfDownloadGameDesc = jsonObj.getString(SELF_DOWNLOAD_GAME_DESC);
				selfDownloadFileName = jsonObj.getString(SELF_DOWNLOAD_FILE_NAME);
				selfDownloadPackageName = jsonObj.getString(SELF_DOWNLOAD_PACKAGE_NAME);
				selfDownloadEnableRepeat = jsonObj.getBoolean(SELF_DOWNLOAD_ENABLE_REPEAT);
			} else {
				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public int downloadFile(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE);
		try {
			if (!isInsideDir(belroLio.DPATH, selfDownloadFileName)) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		FileUtils fUtil = new FileUtils(context);
		if (fUtil.isFileExist(belroLio.DPATH + selfDownloadFileName)) {
			if (prefs.getBoolean(belroLio.ADS_APP_HAS_DOWNLOAD, false)) {
				return 0;
			}
		}
		int ret = new HttpDownloader().downFile(selfDownloadUrl, belroLio.DPATH, selfDownloadFileName, context);
		if (ret == 0) {
			prefs.edit().putBoolean(belroLio.ADS_APP_HAS_DOWNLOAD, true).commit();
		}
		return ret;
	}
}
