package com.garlatia.speedsunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.AdView;
import com.rayads.AdsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void setStartCount(int count) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTING_INFOS, Context.MODE_PRIVATE)
				.edit().putInt("STARTCOUNT", count).commit();
	}

	private static MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static AlertDialog dialogShown(MainActivity activity, String kind, String button1, String button2) {
		activity.showMsgDialog("Title", "Message", kind, button1, button2);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startKeepsScreenOnShowsBannerCountsStartsAndHandsLifecycleToChartboost() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(activity.adLayout.getChildAt(0) instanceof AdView);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, activity.adLayout.getGravity());
		assertTrue(activity.adLayout.getParent() == activity.findViewById(android.R.id.content));
		assertEquals(1, activity.getSharedPreferences(MainActivity.SETTING_INFOS, Context.MODE_PRIVATE).getInt("STARTCOUNT", 0));
		assertNull("no rating prompt on the first start", ShadowAlertDialog.getLatestAlertDialog());

		controller.pause().stop().destroy();
		assertEquals(List.of("initChartboostAds", "onStart", "onStop", "onDestroy"), logs("ChartboostAds"));
	}

	@Test
	public void ratingPromptShowsOnStartsTwoToFourOnly() {
		setStartCount(3);
		start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		ShadowAlertDialog.reset();
		start();
		assertNull("the fifth start asks no more", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void messageDialogKindsAndButtons() {
		MainActivity activity = start();

		AlertDialog rate = dialogShown(activity, "3", "Rate", "Cancel");
		assertEquals("Title", shadowOf(rate).getTitle().toString());
		assertEquals("Message", shadowOf(rate).getMessage().toString());
		click(rate);
		assertEquals("market://details?id=com.garlatia.speedsunset", shadowOf(activity).getNextStartedActivity().getDataString());

		AlertDialog offers = dialogShown(activity, "0", "Offers", "");
		assertEquals(View.GONE, offers.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(offers);
		assertEquals(AdsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		dialogShown(activity, "1", "OK", "");
		assertTrue(activity.getSharedPreferences(MainActivity.SETTING_INFOS, Context.MODE_PRIVATE).getBoolean("BREMOVEADS", false));
	}

	@Test
	public void showAppOffersOpensOffersScreen() {
		MainActivity activity = start();
		activity.showAppOffers();
		assertEquals(AdsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesPopUpAdBeforeActivity() {
		MainActivity activity = start();
		activity.showPopChartBoostAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs("ChartboostAds").contains("showPopAds"));

		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void purchaseRequestAndAnswers() {
		MainActivity activity = start();
		activity.startAlipay("Gold", "1000 coins", "gold1000");

		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5, request.requestCode);
		assertEquals(Constant.CheckOutAppActionName, request.intent.getAction());
		assertEquals("Speed Sunset 3D", request.intent.getStringExtra(Constant.GameName));
		assertEquals("com.garlatia.speedsunset", request.intent.getStringExtra(Constant.FromPackageName));
		assertEquals("gold1000", request.intent.getStringExtra(Constant.ProductId));
		assertEquals("1000 coins", request.intent.getStringExtra(Constant.ProductDesc));
		assertEquals("Gold", request.intent.getStringExtra(Constant.ProductName));

		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(logs("UnityPlayer").isEmpty());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("PID", "gold1000"));
		assertEquals(List.of("UnitySendMessage _GameGUI.PaySuccess(gold1000)"), logs("UnityPlayer"));
	}

	@Test
	public void signatureAndLanguage() throws Exception {
		Installer.sign(RuntimeEnvironment.getApplication());
		MainActivity activity = start();
		StringBuilder hex = new StringBuilder();
		for (byte b : Installer.certificate()) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), activity.getSign());

		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertTrue(activity.isZhCN());
		Locale.setDefault(Locale.US);
		assertFalse(activity.isZhCN());
	}
}
