// Stand-in for the ad SDK: the answers about the ad wall's points. Type 1 answers a query,
// type 2 a reduction.
package cn.immob.sdk.listener;

public interface AdUtilityListener
{
	void onReceiveScore(int type, int score);
	void onReceiveScoreFailed(int type, int code);
}
