/*
 * Checks UnitytestActivity with the ad and Unity classes of this project. Each test starts from a
 * fresh launch in launch(), makes the game's calls, drains the main looper where answers are
 * posted, and reads the outcome from the view tree, the ad view's loaded text, toasts and the
 * "Unity" log lines that carry messages to the game. An ad opened in its own screen is followed by
 * building ShowActivity from the started intent, and point balances are written straight into the
 * preferences the score calls read.
 */
package cn.zenbevio.test;

import static android.os.Looper.getMainLooper;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.immob.sdk.ImmobView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnitytestActivityTest
{
	/**
	 * Kept so lifecycleReachesTheAd can drive pause, resume and destroy after launch.
	 */
	private ActivityController<UnitytestActivity> controller;
	private UnitytestActivity activity;

	@Before
	public void launch()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(UnitytestActivity.class, launcher).setup();
		activity = controller.get();
	}

	@Test
	public void startShowsTheGameAndReadsAdIdsFromResources()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		activity.addBannerView(false, false);
		// The ad's answer is posted to the main looper, so assertions on the ad only hold after
		// idling.
		idle();
		// "{}" is the text of an empty Hashtable, meaning no parameters were sent.
		assertEquals("Ad sample-banner-id {}", shown(ad(activity)));
		assertEquals(WRAP_CONTENT, ((View) ad(activity).getParent()).getLayoutParams().height);
	}

	@Test
	public void bannerAtTheBottom()
	{
		activity.addBannerView(false, true);
		idle();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad(activity).getLayoutParams();
		// getRules holds RelativeLayout.TRUE for a rule that is set.
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(WRAP_CONTENT, params.height);
	}

	@Test
	public void adWallAndFullScreenAdFillTheScreen()
	{
		activity.addAdWallView(false);
		idle();
		assertEquals("Ad sample-adwall-id {}", shown(ad(activity)));
		assertEquals(MATCH_PARENT, ((View) ad(activity).getParent()).getLayoutParams().height);
		activity.addFullView(false);
		idle();
		assertEquals("Ad sample-full-id {}", shown(ad(activity)));
		assertEquals(MATCH_PARENT, ((View) ad(activity).getParent()).getLayoutParams().height);
	}

	@Test
	public void parametersGoWithLaterRequests()
	{
		activity.addParameters("level", "3");
		activity.addAdWallView(false);
		idle();
		assertEquals("Ad sample-adwall-id {level=3}", shown(ad(activity)));
	}

	@Test
	public void adEventsReachTheNamedObject()
	{
		activity.setCamera("Cube");
		activity.addFullView(false);
		idle();
		// A click on a displayed ad sends onLeaveApplication, and the failure is called directly
		// with code 3. The expected order puts onPresentScreen, sent from display(), before
		// onAdReceived.
		ad(activity).performClick();
		activity.onFailedToReceiveAd(ad(activity), 3);
		assertEquals(List.of("Cube.onPresentScreen()", "Cube.onAdReceived()", "Cube.onLeaveApplication()",
				"Cube.onFailedToReceiveAd(3)"), game());
	}

	@Test
	public void removeAdViewTakesTheAdAway()
	{
		activity.addBannerView(false, true);
		idle();
		ImmobView view = ad(activity);
		activity.removeAdView();
		idle();
		// Detaching an ad that was shown raises onDismissScreen; without a setCamera call the
		// messages go to "Main Camera".
		assertNull(view.getParent());
		assertEquals("Main Camera.onDismissScreen()", last(game()));
	}

	@Test
	public void lifecycleReachesTheAd()
	{
		activity.addFullView(false);
		idle();
		ImmobView view = ad(activity);
		// Pause comes again before stop, as the lifecycle requires; the view's shadow records each
		// call.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(shadowOf(view).wasOnPauseCalled());
		assertTrue(shadowOf(view).wasOnResumeCalled());
		assertTrue(shadowOf(view).wasDestroyCalled());
	}

	@Test
	public void getScoreSendsTheBalanceOrMinusOne()
	{
		// Writes 5 points under the ad wall's id, the preferences key the score calls read.
		seedPoints(5);
		activity.getScore();
		idle();
		assertEquals("你当前的积分是:5", ShadowToast.getTextOfLatestToast());
		assertEquals("Main Camera.queryscore(5)", last(game()));
		activity.onReceiveScoreFailed(1, 1);
		assertEquals("查询积分错误", ShadowToast.getTextOfLatestToast());
		assertEquals("Main Camera.queryscore(-1)", last(game()));
	}

	@Test
	public void reducScoreSpendsPointsAndFailsPastTheBalance()
	{
		seedPoints(5);
		// 5 minus 3 leaves 2, yet the game is sent 0 on success; the second 3 exceeds the 2 left
		// and gets -1.
		activity.reducScore("3");
		idle();
		assertEquals("你减少积分成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Main Camera.reducescore(0)", last(game()));
		activity.reducScore("3");
		idle();
		assertEquals("减少积分错误", ShadowToast.getTextOfLatestToast());
		assertEquals("Main Camera.reducescore(-1)", last(game()));
	}

	@Test
	public void showToastFromAnotherThread() throws InterruptedException
	{
		// The toast appears only after the main looper is drained, so the test expects the call to
		// reach the main thread.
		Thread game = new Thread(() -> activity.showToast("hello"));
		game.start();
		game.join();
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerInItsOwnScreen()
	{
		activity.addParameters("level", "3");
		activity.addBannerView(true, true);
		ImmobView view = adInItsOwnScreen();
		assertEquals("Ad sample-banner-id {level=3}", shown(view));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(WRAP_CONTENT, params.height);
	}

	@Test
	public void adWallAndFullScreenAdInTheirOwnScreen()
	{
		activity.addAdWallView(true);
		ImmobView view = adInItsOwnScreen();
		assertEquals("Ad sample-adwall-id {}", shown(view));
		assertEquals(MATCH_PARENT, view.getLayoutParams().height);
		activity.addFullView(true);
		assertEquals("Ad sample-full-id {}", shown(adInItsOwnScreen()));
	}

	/**
	 * Drains the looper so the launch is recorded, builds ShowActivity from the started intent so
	 * its extras reach the ad, then drains again so the ad loads.
	 */
	private ImmobView adInItsOwnScreen()
	{
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), intent.getComponent().getClassName());
		Activity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
		idle();
		return ad(show);
	}

	/**
	 * The last child of the content view is the most recently added container, with the ad as its
	 * first child; this fits ShowActivity too, which wraps its ad the same way.
	 */
	private static ImmobView ad(Activity activity)
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (ImmobView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
	}

	private static String shown(ImmobView view)
	{
		// The text the ad view last loaded, which display() sets to the id and parameters.
		return shadowOf(view).getLastLoadData().data;
	}

	private void seedPoints(int points)
	{
		// commit writes at once, so the balance is there before the score call reads it.
		activity.getSharedPreferences("immob_points", Context.MODE_PRIVATE).edit().putInt("sample-adwall-id", points).commit();
	}

	private static List<String> game()
	{
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).toList();
	}

	private static String last(List<String> list)
	{
		return list.get(list.size() - 1);
	}

	private static void idle()
	{
		shadowOf(getMainLooper()).idle();
	}
}
