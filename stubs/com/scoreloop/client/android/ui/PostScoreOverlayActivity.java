// Stand-in for the leaderboard service's post-score overlay: it closes at once with RESULT_OK.
package com.scoreloop.client.android.ui;

public class PostScoreOverlayActivity extends ShowResultOverlayActivity {
}
