// Stand-in for the leaderboard service, a game server that can't be had here. It keeps the
// scores handed to it in its own leaderboard, in memory, and answers the observer afterwards
// on the main thread a second later, as the service does once its network call returns.
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreloopManagerSingleton {
	private static final int STATUS_SUCCESS = 1;
	private static final long NETWORK_DELAY_MS = 1000;
	private static final ScoreloopManagerSingleton INSTANCE = new ScoreloopManagerSingleton();

	private final List<Double> scores = new ArrayList<Double>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnScoreSubmitObserver observer;

	public static ScoreloopManagerSingleton get() {
		return INSTANCE;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	/**
	 * showResultOverlay is ignored, and every submission succeeds with status 1 after a fixed
	 * second; Scoreloop submits over the network and can report an error.
	 */
	public void onGamePlayEnded(Score score, Boolean showResultOverlay) {
		synchronized (scores) {
			scores.add(score.getResult());
			Collections.sort(scores, Collections.reverseOrder());
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (observer != null) {
					observer.onScoreSubmit(STATUS_SUCCESS, null);
				}
			}
		}, NETWORK_DELAY_MS);
	}

	List<Double> getScores() {
		synchronized (scores) {
			return new ArrayList<Double>(scores);
		}
	}
}
