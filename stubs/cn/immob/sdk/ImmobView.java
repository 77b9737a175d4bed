// Stand-in for the ad SDK: the view of one ad unit. No ad server is here: a request with an ad unit
// id gets an ad that shows, as plain text, which ad and which parameters were asked for.
package cn.immob.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.util.Hashtable;

public class ImmobView extends WebView
{
	public static final int ERROR_NO_AD_UNIT_ID = 1;
	private final String adUnitId;
	private final Hashtable parameters;
	private LMAdListener listener;
	private boolean shown = false;

	public ImmobView(Context context, String adUnitId)
	{
		this(context, adUnitId, new Hashtable());
	}

	public ImmobView(Context context, String adUnitId, Hashtable parameters)
	{
		super(context);
		this.adUnitId = adUnitId;
		this.parameters = parameters;
	}

	/** Sets the listener and starts the ad request, answered later on the main thread. */
	public void setAdListener(LMAdListener adListener)
	{
		listener = adListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(adUnitId)) {
					listener.onFailedToReceiveAd(ImmobView.this, ERROR_NO_AD_UNIT_ID);
				} else {
					listener.onAdReceived(ImmobView.this);
				}
			}
		});
	}

	/** Shows the received ad. A click on it leaves the app, as a real ad would. */
	public void display()
	{
		loadData("Ad " + adUnitId + " " + parameters, "text/plain", "utf-8");
		shown = true;
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onLeaveApplication(ImmobView.this);
			}
		});
		listener.onPresentScreen(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (shown) {
			shown = false;
			listener.onDismissScreen(this);
		}
	}
}
