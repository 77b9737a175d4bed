/*
 * Reads the ad unit id, optional parameters and placement from the starting intent, builds one
 * ImmobView from them and makes it the only child of a RelativeLayout that fills the screen. The
 * activity is the view's own LMAdListener and calls display only from onAdReceived, so nothing is
 * shown before the ad arrives; the other events are only logged. Pause, resume and destroy are
 * passed on to the view, so onCreate must have set it first.
 */
package cn.zenbevio.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

import java.util.Hashtable;
import java.util.Map;

/**
 * Shows the ad for the extra "id", with the parameters of "table", in a screen of its own. Only a
 * banner is started with "bottom".
 */
public class ShowActivity extends Activity implements LMAdListener
{
	private String tag = "ShowActivity";
	private ImmobView view = null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// A Hashtable may come back from the intent as another Map.
		Map table = (Map) intent.getSerializableExtra("table");
		// A missing or empty table uses the constructor without parameters; a table such as
		// {level=3} is copied into a new Hashtable, the type the other constructor takes.
		if (table != null && table.size() > 0) {
			view = new ImmobView(this, id, new Hashtable(table));
		} else {
			view = new ImmobView(this, id);
		}
		// A banner takes only its own height, at the bottom when asked. Other ads fill the screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				intent.hasExtra("bottom") ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.FILL_PARENT);
		// The height depends on whether "bottom" is present, the alignment on its value:
		// bottom=false gives a wrap-content banner at the top, and no extra at all gives a
		// full-screen ad.
		if (intent.getBooleanExtra("bottom", false)) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		view.setLayoutParams(params);
		view.setAdListener(this);
		RelativeLayout rlayout = new RelativeLayout(this);
		rlayout.addView(view);
		setContentView(rlayout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.destroy();
	}

	public void onAdReceived(ImmobView adView) {
		Log.i(tag, "onAdReceived");
		adView.display();
	}

	public void onDismissScreen(ImmobView adView) {
		Log.i(tag, "onDismissScreen");
	}

	public void onFailedToReceiveAd(ImmobView adView, int errorCode) {
		Log.i(tag, "onFailedToReceiveAd " + errorCode);
	}

	public void onLeaveApplication(ImmobView adView) {
		Log.i(tag, "onLeaveApplication");
	}

	public void onPresentScreen(ImmobView adView) {
		Log.i(tag, "onPresentScreen");
	}
}
