// Stand-in for the leaderboard service's callback when a score has been submitted.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
