// Stand-in for the leaderboard service's leaderboard screen: lists the scores that the
// stand-in service keeps, under the leaderboard named by the "leaderboard" extra.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("Leaderboard " + getIntent().getIntExtra("leaderboard", 0));
		int rank = 1;
		// The scores are read from ScoreloopManagerSingleton's in-memory list rather than fetched
		// from Scoreloop's servers.
		for (Double score : ScoreloopManagerSingleton.get().getScores()) {
			text.append('\n').append(rank++).append(". ").append(score);
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
