// Stand-in for the leaderboard service's result overlay: it closes at once with RESULT_OK.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;

public class ShowResultOverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
