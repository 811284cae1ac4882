// Stand-in for the leaderboard service's score: the result the game hands in.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private Integer mode;

	public Score(Double result, Map<String, Object> context) {
		// The context map is dropped here, while Scoreloop's score keeps it.
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}
}
