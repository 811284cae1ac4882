package com.belrolio.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.client.ads.type.GooglePlayAds;
import com.belrolio.client.ads.type.SelfDownloadAds;
import com.belrolio.client.utils.belroLioUtil;
import com.garlatia.speedsunset.R;
import com.garlatia.speedsunset.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BelroLioClientTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("Setting_Infos", Context.MODE_PRIVATE);
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = new AdServer(new File("stubs/adserver"));
		belroLio.ADS_SERVER_URL = server.url() + "/ads";
		belroLio.bTest = false;
		File[] left = new File(belroLio.DPATH).listFiles();
		for (File file : left == null ? new File[0] : left) {
			file.delete();
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
	}

	/** Taps the notification and opens the screen it starts. */
	private ClientActivity tapNotification() throws Exception {
		notification().contentIntent.send();
		return Robolectric.buildActivity(ClientActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void bootFetchesStoresDownloadsAndNotifiesOncePerInterval() throws Exception {
		StartApp.bootCompleted(app);

		assertEquals("self_download", prefs.getString("Ads_Category", null));
		assertTrue(new File(belroLio.DPATH + "promotedgame_icon.png").isFile());
		assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/files/promotedgame.apk").toPath()),
				Files.readAllBytes(new File(belroLio.DPATH + "promotedgame.apk").toPath()));
		View shown = notification().contentView.apply(app, null);
		assertEquals("Promoted Game", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("A racing game: tap to install.", ((TextView) shown.findViewById(R.id.text)).getText().toString());
		assertTrue(((ImageView) shown.findViewById(R.id.image)).getDrawable() != null);

		long fetched = prefs.getLong("Ads_Start_Time", 0);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		StartApp.bootCompleted(app);
		assertEquals(fetched, prefs.getLong("Ads_Start_Time", 0));
		assertNull(notification());
	}

	@Test
	public void notificationShowsWithoutAnIconThatIsMissing() {
		new belroLioUtil().showNotification(app, "Promoted Game", "A racing game.", belroLio.DPATH + "gone.png", app.getPackageName());
		View shown = notification().contentView.apply(app, null);
		assertEquals("Promoted Game", ((TextView) shown.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void tappingSelfDownloadAdInstallsTheDownloadedApk() throws Exception {
		StartApp.bootCompleted(app);
		ClientActivity activity = tapNotification();

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(belroLio.DPATH + "promotedgame.apk").getPath(), install.getData().getPath());
	}

	@Test
	public void tappingGooglePlayAdShowsItsImageAndOpensItsStorePage() throws Exception {
		prefs.edit().putString("Ads_Has_Show_Ads_List", "Promoted Game").commit();
		StartApp.bootCompleted(app);
		ClientActivity activity = tapNotification();

		ImageView image = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Drawable background = image.getDrawable();
		assertEquals(32, background.getIntrinsicWidth());
		assertEquals(48, background.getIntrinsicHeight());
		image.performClick();
		assertEquals("market://details?id=com.example.storegame", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void parseDataRefusesNamesThatLeaveTheDownloadFolder() throws Exception {
		JSONObject ad = new JSONObject(new String(Files.readAllBytes(new File("stubs/adserver/ads/2-google-play.json").toPath()), "UTF-8"));
		assertEquals(-1, new SelfDownloadAds().parseData(new JSONObject(ad.toString()).put("self_download_icon_name", "../icon.png"), app));
		assertEquals(-1, new GooglePlayAds().parseData(new JSONObject(ad.toString()).put("google_play_bg_image_name", "../bg.png"), app));
		assertFalse(new File(belroLio.DPATH + "../icon.png").exists());
		assertNull(prefs.getString("Ads_Config", null));
	}

	@Test
	public void canShowAdsKeepsDelayCountAndInterval() throws Exception {
		JSONObject ad = new JSONObject(new String(Files.readAllBytes(new File("stubs/adserver/ads/1-self-download.json").toPath()), "UTF-8"))
				.put("self_download_delay", 60000).put("self_download_install_count_show", 1).put("self_download_interval_show", 60000);
		long now = System.currentTimeMillis();
		prefs.edit().putString("Ads_Config", ad.toString()).putLong(SelfDownloadAds.PRE_SHOW_ADS_TIME, now).commit();
		SelfDownloadAds ads = new SelfDownloadAds();
		assertFalse("within the first delay", ads.CanShowAds(app));

		prefs.edit().putLong(SelfDownloadAds.PRE_SHOW_ADS_TIME, now - 60000).commit();
		assertTrue("after the delay", ads.CanShowAds(app));
		assertEquals(1, prefs.getInt(SelfDownloadAds.SELF_DOWNLOAD_INSTALL_COUNT, 0));
		assertFalse("within the interval", ads.CanShowAds(app));

		prefs.edit().putLong(SelfDownloadAds.PRE_SHOW_ADS_TIME, now - 60000).commit();
		assertTrue("after the interval, count 1 of 1", ads.CanShowAds(app));
		prefs.edit().putLong(SelfDownloadAds.PRE_SHOW_ADS_TIME, now - 60000).commit();
		assertFalse("count 2 of 1", ads.CanShowAds(app));

		belroLio.bTest = true;
		assertTrue("the test switch shows it always", ads.CanShowAds(app));
	}

	@Test
	public void hasInstalledTellsUnknownFoundAndRecorded() {
		belroLioUtil util = new belroLioUtil();
		assertEquals(0, util.hasInstalled(app, "com.example.promotedgame"));
		PackageInfo promoted = new PackageInfo();
		promoted.packageName = "com.example.promotedgame";
		shadowOf(app.getPackageManager()).installPackage(promoted);
		assertEquals(2, util.hasInstalled(app, "com.example.promotedgame"));
		shadowOf(app.getPackageManager()).deletePackage("com.example.promotedgame");
		assertEquals(1, util.hasInstalled(app, "com.example.promotedgame"));
	}

	@Test
	public void downloadFileSkipsAFileAlreadyDownloaded() {
		SelfDownloadAds ads = new SelfDownloadAds();
		ads.selfDownloadFileName = "game.apk";
		ads.selfDownloadUrl = server.url() + "/files/promotedgame.apk";
		assertEquals(0, ads.downloadFile(app));
		assertTrue(prefs.getBoolean(belroLio.ADS_APP_HAS_DOWNLOAD, false));

		ads.selfDownloadUrl = server.url() + "/files/missing.apk";
		assertEquals("already downloaded", 0, ads.downloadFile(app));
		prefs.edit().putBoolean(belroLio.ADS_APP_HAS_DOWNLOAD, false).commit();
		assertEquals("fetched again, and the server has no such file", -1, ads.downloadFile(app));
	}
}
