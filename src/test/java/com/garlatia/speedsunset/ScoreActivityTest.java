/*
 * Robolectric tests that open ScoreActivity the way MainActivity does and then walk the activities
 * it starts for results against the in-memory leaderboard service. scoreScreen calls a
 * MainActivity method by reflection and builds ScoreActivity from the intent MainActivity started
 * for a result. next pops the next started activity and checks its class. runOverlay builds that
 * overlay, which finishes in onCreate, and feeds its result back to ScoreActivity. Each assertion
 * depends on the order in which ScoreActivity starts activities.
 */
package com.garlatia.speedsunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	/** Opens the score screen as MainActivity starts it when the game calls METHOD(score). */
	private static ScoreActivity scoreScreen(String method, String score) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// getMethod finds only a public method that takes one String, so any other signature
		// throws NoSuchMethodException here.
		MainActivity.class.getMethod(method, String.class).invoke(main, score);
		// If MainActivity started nothing for a result, the next call returns null and this line
		// fails with a NullPointerException.
		return Robolectric.buildActivity(ScoreActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
	}

	private static IntentForResult next(ShadowActivity activity, Class<? extends Activity> expected) {
		IntentForResult started = activity.getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	private static void runOverlay(ScoreActivity activity, IntentForResult overlay, Class<? extends Activity> type) {
		Activity screen = Robolectric.buildActivity(type, overlay.intent).setup().get();
		assertTrue(screen.isFinishing());
		// receiveResult matches overlay.intent to the request code it was started with, so
		// ScoreActivity's onActivityResult sees the same code the test read.
		shadowOf(activity).receiveResult(overlay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void submitScoreHandsScoreToServiceAndRunsTheOverlays() throws Exception {
		ScoreActivity activity = scoreScreen("submitScore", "1200");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The service posts its callback 1000 ms after the score is handed in, so nothing has been
		// started yet.
		assertNull("the service answers later", shadowOf(activity).getNextStartedActivityForResult());

		// Advancing the main looper by exactly one second runs that delayed callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(progress.isShowing());
		IntentForResult overlay = next(shadowOf(activity), ShowResultOverlayActivity.class);
		assertEquals(0, overlay.requestCode);
		IntentForResult board = next(shadowOf(activity), LeaderboardsScreenActivity.class);
		// submitScore opens leaderboard 3, while openLeaderboard in the test below opens
		// leaderboard 0.
		assertEquals(3, board.intent.getIntExtra("leaderboard", -1));
		Activity leaderboard = Robolectric.buildActivity(LeaderboardsScreenActivity.class, board.intent).setup().get();
		TextView scores = (TextView) ((ViewGroup) leaderboard.findViewById(android.R.id.content)).getChildAt(0);
		// The scores are Doubles, so 1200 is listed as "1200.0".
		assertTrue(scores.getText().toString().contains("1200.0"));

		runOverlay(activity, overlay, ShowResultOverlayActivity.class);
		// Only after the result overlay returns does ScoreActivity start the post-score overlay,
		// and only after that one returns does it finish.
		runOverlay(activity, next(shadowOf(activity), PostScoreOverlayActivity.class), PostScoreOverlayActivity.class);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void statusFourSkipsThePostScoreOverlay() throws Exception {
		ScoreActivity activity = scoreScreen("submitScore", "10");
		// The observer is called directly with status 4, without waiting for the delayed callback.
		activity.onScoreSubmit(4, null);
		IntentForResult overlay = next(shadowOf(activity), ShowResultOverlayActivity.class);
		// The leaderboard start is dropped so that the assertion below sees only what follows the
		// overlay's result.
		shadowOf(activity).getNextStartedActivityForResult();
		runOverlay(activity, overlay, ShowResultOverlayActivity.class);
		// With status 4 no post-score overlay follows, and the screen stays open.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void openLeaderboardOpensLeaderboardZero() throws Exception {
		ScoreActivity activity = scoreScreen("openLeaderboard", "99");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		next(shadowOf(activity), ShowResultOverlayActivity.class);
		assertEquals(0, next(shadowOf(activity), LeaderboardsScreenActivity.class).intent.getIntExtra("leaderboard", -1));
	}

	@Test
	public void closeButtonFinishesScoreScreen() throws Exception {
		ScoreActivity activity = scoreScreen("submitScore", "5");
		activity.findViewById(R.id.button0).performClick();
		assertTrue(activity.isFinishing());
	}
}
