package com.garlatia.speedsunset;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.client.belroLio;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric as a phone does. The phone boots (BOOT_COMPLETED),
 * the launcher starts the MAIN/LAUNCHER activity, then the words of the system property
 * start.calls (one a line) are done in order: the name of a public method of that activity with
 * its string arguments, as the Unity game calls it, or a user's action:
 * back, press LABEL (a dialog button's text or a view's id), tap (the screen), notification
 * (tap notification 111), wait SECONDS (time passes), boot. At the end the phone waits until
 * nothing is left to do, then the user leaves the app. It prints what the app shows or starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final List<String> LOG_TAGS = Arrays.asList("UnityPlayer", "ChartboostAds");

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> screens = new ArrayList<>();
	private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
	private int dialogsSeen;
	private int logsSeen;
	/** The screen whose code runs next, when it is not the top one. */
	private Screen actor;
	/** Stands for the system as the one that started a screen, as a notification does. */
	private static final Screen SYSTEM = new Screen();

	private static class Screen {
		ActivityController<? extends Activity> controller;
		Screen requester;
		IntentForResult started;
	}

	@Test
	public void run() throws Exception {
		Installer.sign(app);
		AdServer server = new AdServer(new File("stubs/adserver"));
		belroLio.ADS_SERVER_URL = server.url() + "/ads";
		try {
			boot();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ActivityInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
			launch(new IntentForResult(launcher.setClassName(main.packageName, main.name), -1), null);
			settle();
			String calls = System.getProperty("start.calls", "");
			List<String> words = calls.isEmpty() ? new ArrayList<>() : Arrays.asList(calls.split("\n", -1));
			for (int i = 0; i < words.size(); ) {
				i = act(words, i);
				settle();
			}
			waitForAll();
			say("> leave the app");
			while (!screens.isEmpty()) {
				close(screens.get(screens.size() - 1));
			}
			report();
		} finally {
			server.stop();
		}
	}

	private int act(List<String> words, int i) throws Exception {
		String word = words.get(i++);
		Activity top = top();
		switch (word) {
			case "back":
				say("> back");
				top.onBackPressed();
				return i;
			case "press":
				String label = words.get(i++);
				say("> press " + label);
				press(top, label);
				return i;
			case "tap":
				say("> tap");
				((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0).performClick();
				return i;
			case "notification":
				say("> tap notification 111");
				shadowOf(notificationManager()).getNotification(111).contentIntent.send();
				actor = SYSTEM;
				return i;
			case "wait":
				long seconds = Long.parseLong(words.get(i++));
				say("> wait " + seconds + " s");
				Thread.sleep(seconds * 1000);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
				return i;
			case "boot":
				boot();
				return i;
			default:
				actor = screens.get(0);
				Activity main = actor.controller.get();
				for (Method method : main.getClass().getMethods()) {
					if (method.getName().equals(word)) {
						int count = method.getParameterCount();
						Object[] args = words.subList(i, i + count).toArray();
						say("> " + word + Arrays.toString(args));
						Object result = method.invoke(main, args);
						if (method.getReturnType() != void.class) {
							say("returned: " + result);
						}
						return i + count;
					}
				}
				throw new IllegalArgumentException("no such method or action: " + word);
		}
	}

	private void press(Activity top, String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && label.contentEquals(button.getText())) {
					button.performClick();
					return;
				}
			}
		}
		int id = top.getResources().getIdentifier(label, "id", top.getPackageName());
		if (id == 0 || top.findViewById(id) == null) {
			throw new IllegalArgumentException("nothing to press called " + label);
		}
		top.findViewById(id).performClick();
	}

	private void boot() throws Exception {
		say("> boot (BOOT_COMPLETED)");
		bootCompleted(app);
		settle();
	}

	/** Sends BOOT_COMPLETED as the phone does and waits until the ad client's thread is done. */
	public static void bootCompleted(Context context) throws InterruptedException {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("BelroLioClient")) {
				thread.join();
			}
		}
	}

	/** Runs what is due on the main thread, starting and closing screens as the system would. */
	private void settle() throws Exception {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			report();
			List<IntentForResult> started = new ArrayList<>();
			for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
				started.add(0, next);
			}
			Screen requester = actor == SYSTEM ? null : actor != null ? actor : screens.isEmpty() ? null : screens.get(screens.size() - 1);
			actor = null;
			for (IntentForResult next : started) {
				say("started: " + describe(next.intent) + (next.requestCode >= 0 ? " for result " + next.requestCode : ""));
				if (next.intent.getComponent() != null && activityInfo(next.intent) != null) {
					launch(next, requester);
				}
			}
			if (!started.isEmpty()) {
				continue;
			}
			Screen finished = null;
			for (Screen screen : screens) {
				if (screen.controller.get().isFinishing()) {
					finished = screen;
				}
			}
			if (finished == null) {
				return;
			}
			close(finished);
		}
	}

	/** Lets time pass until the main thread has nothing more to do. */
	private void waitForAll() throws Exception {
		do {
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
			settle();
		} while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
	}

	private ActivityInfo activityInfo(Intent intent) {
		try {
			return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(IntentForResult started, Screen requester) throws ClassNotFoundException {
		if (!screens.isEmpty()) {
			screens.get(screens.size() - 1).controller.pause().stop();
		}
		Screen screen = new Screen();
		screen.started = started;
		screen.requester = requester;
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		screen.controller = Robolectric.buildActivity(type, started.intent);
		screens.add(screen);
		say("screen: " + type.getSimpleName());
		screen.controller.setup();
		View content = content(screen.controller.get());
		if (content instanceof TextView) {
			say("  shows: " + ((TextView) content).getText().toString().replace("\n", " | "));
		} else if (content instanceof ImageView && ((ImageView) content).getDrawable() != null) {
			Drawable image = ((ImageView) content).getDrawable();
			say("  shows: an image of " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
		}
	}

	private static View content(Activity activity) {
		ViewGroup root = activity.findViewById(android.R.id.content);
		return root == null || root.getChildCount() == 0 ? null : root.getChildAt(0);
	}

	private void close(Screen screen) {
		boolean wasTop = screen == screens.get(screens.size() - 1);
		Activity activity = screen.controller.get();
		screens.remove(screen);
		if (wasTop) {
			screen.controller.pause().stop();
		}
		screen.controller.destroy();
		say("closed: " + activity.getClass().getSimpleName());
		if (screen.requester != null && screen.started.requestCode >= 0 && screens.contains(screen.requester)) {
			actor = screen.requester;
			shadowOf(screen.requester.controller.get()).receiveResult(screen.started.intent,
					shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (wasTop && !screens.isEmpty()) {
			screens.get(screens.size() - 1).controller.restart().resume();
		}
		report();
	}

	private Activity top() {
		return screens.get(screens.size() - 1).controller.get();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void report() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			if (LOG_TAGS.contains(logs.get(logsSeen).tag)) {
				say(logs.get(logsSeen).tag + ": " + logs.get(logsSeen).msg);
			}
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			StringBuilder text = new StringBuilder("dialog: " + dialog.getClass().getSimpleName());
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				text.append(" title=\"").append(shadowOf(alert).getTitle()).append("\" message=\"").append(shadowOf(alert).getMessage()).append('"');
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
					Button button = alert.getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE) {
						text.append(" [").append(button.getText()).append(']');
					}
				}
			}
			say(text.toString());
		}
		for (StatusBarNotification shown : notificationManager().getActiveNotifications()) {
			if (notificationsSeen.add(shown.getNotification())) {
				View view = shown.getNotification().contentView.apply(app, null);
				say("notification " + shown.getId() + ": title=\"" + ((TextView) view.findViewById(R.id.title)).getText()
						+ "\" text=\"" + ((TextView) view.findViewById(R.id.text)).getText()
						+ "\" icon=" + (((ImageView) view.findViewById(R.id.image)).getDrawable() != null));
			}
		}
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder();
		if (intent.getAction() != null) text.append("action=").append(intent.getAction()).append(' ');
		if (intent.getData() != null) text.append("data=").append(intent.getData()).append(' ');
		if (intent.getType() != null) text.append("type=").append(intent.getType()).append(' ');
		if (intent.getComponent() != null) text.append("component=").append(intent.getComponent().getClassName()).append(' ');
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append(key).append('=').append(extras.get(key)).append(' ');
			}
		}
		return text.toString().trim();
	}

	private static void say(String line) {
		System.out.println(line);
	}
}
