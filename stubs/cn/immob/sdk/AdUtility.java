// Stand-in for the ad SDK: the ad wall's points, kept for each ad unit in the app's
// SharedPreferences. No ad-wall offer can be completed here, so none are earned.
package cn.immob.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.immob.sdk.listener.AdUtilityListener;

public class AdUtility
{
	public static final int ERROR_BAD_AMOUNT = 2;

	/** Answers onReceiveScore(1, balance). */
	public static void getScore(String adUnitId, Context context, AdUtilityListener listener, Object extra)
	{
		int balance = context.getSharedPreferences("immob_points", Context.MODE_PRIVATE).getInt(adUnitId, 0);
		answer(listener, 1, TextUtils.isEmpty(adUnitId) ? ImmobView.ERROR_NO_AD_UNIT_ID : 0, balance);
	}

	/** Takes amount off the balance and answers onReceiveScore(2, new balance). */
	public static void reducScore(String adUnitId, Context context, AdUtilityListener listener, int amount, Object extra)
	{
		SharedPreferences points = context.getSharedPreferences("immob_points", Context.MODE_PRIVATE);
		int balance = points.getInt(adUnitId, 0);
		int code = TextUtils.isEmpty(adUnitId) ? ImmobView.ERROR_NO_AD_UNIT_ID : (amount < 0 || amount > balance) ? ERROR_BAD_AMOUNT : 0;
		if (code == 0) {
			balance -= amount;
			points.edit().putInt(adUnitId, balance).apply();
		}
		answer(listener, 2, code, balance);
	}

	private static void answer(final AdUtilityListener listener, final int type, final int code, final int score)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (code == 0) {
					listener.onReceiveScore(type, score);
				} else {
					listener.onReceiveScoreFailed(type, code);
				}
			}
		});
	}
}
