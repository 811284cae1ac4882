package com.belrolio.client.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.RemoteViews;

import com.belrolio.client.ClientActivity;
import com.garlatia.speedsunset.R;

import java.io.File;

public class belroLioUtil {
	private NotificationManager mNotificationManager;

	public void showNotification(Context context, String contentTitle,
			String contentText, String imagePath, String packageName) {
		final Notification notification = new Notification(
				android.R.drawable.sym_def_app_icon, contentTitle,
				System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(packageName,
				R.layout.custom_notification);
		Drawable d = Drawable.createFromPath(imagePath);
		if (d != null) {
			contentView.setImageViewBitmap(R.id.image, ((BitmapDrawable) d).getBitmap());
		}
		contentView.setTextViewText(R.id.title, contentTitle);
		contentView.setTextViewText(R.id.text, contentText);

		notification.contentView = contentView;

		final Intent notificationIntent = new Intent(context, ClientActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notification.contentIntent = PendingIntent.getActivity(
				context, 0, notificationIntent, 0);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(111, notification);
	}

	public int hasInstalled(Context context, String packageName) {
		int result = 0;
		SharedPreferences prefs = context.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE);
		String installed = prefs.getString(packageName, null);
		if (installed != null) {
			result = 1;
		} else {
			if (checkApkExist(context, packageName)) {
				result = 2;
				prefs.edit().putString(packageName, packageName).commit();
			} else {
				result = 0;
			}
		}
		return result;
	}
	
	public void installApp(Context context, String path) {
		Intent appIntent = new Intent();
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appIntent.setAction(Intent.ACTION_VIEW);
		appIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(appIntent);
	}
	
	public boolean checkApkExist(Context context, String packageName) {  
	    if (packageName == null || "".equals(packageName))  
	        return false;  
	    try {  
	        context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
	        return true;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        return false;  
	    }  
	}
}
