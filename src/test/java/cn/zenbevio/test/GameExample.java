/*
 * Each step counts the toasts and "Unity" log lines so far, runs one game call, drains the main
 * looper, then prints only what is new: the log lines, the latest toast and any activity started.
 * All steps share one activity, so parameters and points left by earlier calls reach later ones.
 */
package cn.zenbevio.test;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The start: launches the activity as the launcher does and plays the game's part, calling its
 * public methods as a Unity script would. Prints what reached the game. Run: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	private UnitytestActivity activity;

	@Test
	public void play()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		activity = Robolectric.buildActivity(UnitytestActivity.class, launcher).setup().get();
		step("setCamera(\"Player\")", () -> activity.setCamera("Player"));
		step("addParameters(\"level\", \"1\")", () -> activity.addParameters("level", "1"));
		step("addBannerView(false, true)", () -> activity.addBannerView(false, true));
		step("removeAdView()", () -> activity.removeAdView());
		step("addAdWallView(true)", () -> activity.addAdWallView(true));
		step("getScore()", () -> activity.getScore());
		step("reducScore(\"0\")", () -> activity.reducScore("0"));
		step("reducScore(\"10\")", () -> activity.reducScore("10"));
		step("showToast(\"Hello\")", () -> activity.showToast("Hello"));
	}

	private void step(String call, Runnable game)
	{
		int toasts = ShadowToast.shownToastCount();
		int messages = ShadowLog.getLogsForTag("Unity").size();
		game.run();
		// Answers posted to the main looper, such as score replies, run only here; without idling
		// they would be printed under the next step instead.
		shadowOf(getMainLooper()).idle();
		System.out.println("game calls " + call);
		List<ShadowLog.LogItem> toTheGame = ShadowLog.getLogsForTag("Unity");
		for (ShadowLog.LogItem item : toTheGame.subList(messages, toTheGame.size())) {
			System.out.println("  to the game: " + item.msg);
		}
		// Only the latest toast's text is printed, even if the call showed several.
		if (ShadowToast.shownToastCount() > toasts) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Reading the next started intent consumes it, so each launch is printed once.
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			System.out.println("  opens " + started.getComponent().getShortClassName() + " for " + started.getStringExtra("id"));
		}
	}
}
