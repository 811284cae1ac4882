package com.belrolio.client.ads.type;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrolio.client.belroLio;
import com.belrolio.client.utils.BASE64PicDecoder;
import com.belrolio.client.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayAds extends SelfDownloadAds {

	public static final String GOOGLE_PLAY_BG_IMAGE = "google_play_bg_image";
	public static final String GOOGLE_PLAY_BG_IMAGE_NAME = "google_play_bg_image_name";
	
	public String googlePlayBgImage;
	public String googlePlayBgImageName;
	
	@Override
	public int parseData(JSONObject jsonObj, Context context) {
		try {
			String iconName = jsonObj.getString(SELF_DOWNLOAD_ICON_NAME);
			String iconStr = jsonObj.getString(SELF_DOWNLOAD_ICON);
			String googlePlayImageName = jsonObj.getString(GOOGLE_PLAY_BG_IMAGE_NAME);
			String googlePlayImageStr = jsonObj.getString(GOOGLE_PLAY_BG_IMAGE);
			if (!isInsideDir(belroLio.DPATH, iconName) || !isInsideDir(belroLio.DPATH, googlePlayImageName)) {
				return -1;
			}
			FileUtils fUtil = new FileUtils(context);
			fUtil.createSDDir(belroLio.DPATH);
			if (!fUtil.isFileExist(belroLio.DPATH + iconName)) {
				File file = fUtil.createSDFile(belroLio.DPATH + iconName);
				if (!new BASE64PicDecoder().f_stringToImage(iconStr, file.getPath())) {
					return -1;
				}
			}
			if (!fUtil.isFileExist(belroLio.DPATH + googlePlayImageName)) {
				File file = fUtil.createSDFile(belroLio.DPATH + googlePlayImageName);
				if (!new BASE64PicDecoder().f_stringToImage(googlePlayImageStr, file.getPath())) {
					return -1;
				}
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
	
	private void saveJsonObjStr(JSONObject jsonObj, Context context) {
		jsonObj.remove(SELF_DOWNLOAD_ICON);
		jsonObj.remove(GOOGLE_PLAY_BG_IMAGE);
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

	@Override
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
				googlePlayBgImageName = jsonObj.getString(GOOGLE_PLAY_BG_IMAGE_NAME);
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
}
