package com.garlatia.speedsunset;

import android.app.Application;

public class SLUIApplication extends Application {

	public enum GamePlaySessionStatus {
		NONE
	}

	private static GamePlaySessionStatus gamePlaySessionStatus = GamePlaySessionStatus.NONE;

	public static void setGamePlaySessionStatus(GamePlaySessionStatus status) {
		gamePlaySessionStatus = status;
	}
}
