// Stand-in for the ad SDK: the events of one ad view.
package cn.immob.sdk;

public interface LMAdListener
{
	void onAdReceived(ImmobView adView);
	void onDismissScreen(ImmobView adView);
	void onFailedToReceiveAd(ImmobView adView, int errorCode);
	void onLeaveApplication(ImmobView adView);
	void onPresentScreen(ImmobView adView);
}
