/*
 * Bridges a Unity player activity to the ImmobView ad library and its score service. Public
 * request methods only pack a code and flags into a Message and queue it on mHandler, whose
 * callback does the view or network work in request order on the looper of the thread that built
 * the activity. Drawing an ad always tears down the previous one first, so view holds at most one
 * live ad, inside either layout or rlayout. Ad and score callbacks report back by UnitySendMessage
 * to the GameObject named by callbackObject. Ad ids come from string resources in onCreate, so
 * requests made before it carry empty ids.
 */
package cn.zenbevio.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;
import cn.immob.sdk.listener.AdUtilityListener;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.Serializable;
import java.util.Hashtable;

public class UnitytestActivity extends UnityPlayerActivity implements LMAdListener,AdUtilityListener, Serializable
{
	private  String tag = "UnitytestActivity";
	/**
	 * The one ad view now on screen, or null; replaced by draw and drawBottom, cleared by code 11.
	 */
	private  ImmobView view = null;
    /**
     * Container made by the last draw call; rlayout is the one made by drawBottom, and code 11
     * detaches view from both since it can sit in either.
     */
    private  LinearLayout layout = null;
    private  String banneridString = "";
    private  String adwallidString = "";
    private  String fullidString = "";
	/**
	 * Name of the Unity GameObject that receives every callback; setCamera changes it.
	 */
	private String callbackObject = "Main Camera";
	/**
	 * Name-to-value pairs from addParameters; a repeated name overwrites its value, and Hashtable
	 * throws NullPointerException on a null name or value. Passed to ImmobView only when it has
	 * entries, and sent whole as the "table" extra to ShowActivity.
	 */
	private	Hashtable parameters = new Hashtable();
	private RelativeLayout rlayout;
	private String cid = "";
	private String appid = "";
	Context context = null;
	// Carries out the ad requests made by the public methods below, keyed by message code
	 private Handler mHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				
				// Codes: 1 banner, 2 ad wall, 3 full-screen ad, 4 score query, 5 score reduction,
				// 6 toast, 11 remove the current ad.
				switch(msg.what){
				case 1:
					// The inShowActivity and isBottom flags travel in arg1 and arg2, as they were when sent.
					if(msg.arg1 == 1)
					{
						// With arg1 set, the ad is shown in ShowActivity instead of over this
						// activity; only the banner passes a "bottom" extra.
						Intent intent = new Intent(UnitytestActivity.this,ShowActivity.class);
						intent.putExtra("id", banneridString);
						intent.putExtra("bottom", msg.arg2 == 1);
						intent.putExtra("table", parameters);
						startActivity(intent);
					}else {
					if(msg.arg2 == 1){
						// arg2 picks a banner pinned to the screen bottom; otherwise it is drawn
						// as a full-width strip at the top of a new layout.
						drawBottom(banneridString);
					}else {
						draw(banneridString,true);	
					}
					}
					break;
				case 2:
					if(msg.arg1 == 1)
					{
						Intent intent = new Intent(UnitytestActivity.this,ShowActivity.class);
						intent.putExtra("table", parameters);
						intent.putExtra("id",adwallidString);
						startActivity(intent);
					}
				else {
					draw(adwallidString,false);
				}
					break;
				case 3:
					if(msg.arg1 == 1)
					{
						Intent intent = new Intent(UnitytestActivity.this,ShowActivity.class);
						intent.putExtra("table", parameters);
						intent.putExtra("id",fullidString);
						startActivity(intent);
					}else {
					draw(fullidString,false);
				}
					break;
				case 4:
					// The result comes back through onReceiveScore or onReceiveScoreFailed.
					AdUtility.getScore(adwallidString, UnitytestActivity.this, UnitytestActivity.this, null);
					break;
				case 5:
					// The amount travels as text and is parsed here, so "30" reduces by 30; text
					// that is not a decimal integer, or null, throws NumberFormatException on this
					// thread.
					int score = Integer.valueOf((String) msg.obj);
					AdUtility.reducScore(adwallidString, UnitytestActivity.this, UnitytestActivity.this, score, null);
					break;
				case 6:
					Toast.makeText(UnitytestActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 11:
					if(view != null)
					{
						if(layout != null)
						{
							layout.removeView(view);
						}
						if(rlayout != null)
						{
							rlayout.removeView(view);
						}
						view.destroy();
						view = null;
					}
					break;
				}
				// Returning false lets Handler.handleMessage run as well, which for this plain
				// Handler does nothing.
				return false;
			}
		});
	 
	 
	 /**
	  * Builds a fresh ImmobView for the given id filling a new LinearLayout, then adds that layout
	  * over the content; isbanner makes the layout only as tall as the ad, otherwise it covers the
	  * whole screen.
	  */
	 public void  draw(String id,boolean isbanner) {
		// An ad drawn before is removed and destroyed first, as removeAdView does.
		mHandler.dispatchMessage(Message.obtain(mHandler, 11));
		layout = new LinearLayout(this);
		if(parameters != null && parameters.size() > 0)
		{
			view = new ImmobView(this, id,parameters);
		}else {
			view = new ImmobView(this, id);
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);
		// Registers this activity so the ad's events reach onAdReceived and the other listener
		// methods.
		view.setAdListener(this);
		layout.addView(view);
	    if(isbanner){
	    	addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	    			LinearLayout.LayoutParams.WRAP_CONTENT));
	    }else {
	    	addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	    			LinearLayout.LayoutParams.FILL_PARENT));
	    }
		
	}
	 
	 
	 /**
	  * Like draw, but the new RelativeLayout covers the screen and the ad, as tall as its content,
	  * is aligned to the layout's bottom edge.
	  */
	 public void drawBottom(String id)
	 {
		 mHandler.dispatchMessage(Message.obtain(mHandler, 11));
		 rlayout = new RelativeLayout(this);
			if (parameters != null && parameters.size() > 0) {
				view = new ImmobView(this, id, parameters);
			} else {
				view = new ImmobView(this, id);
			}
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			view.setLayoutParams(params);
			view.setAdListener(this);
			rlayout.addView(view);
			addContentView(rlayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		 
	 }
	 
	 
	 
	 
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate");
        // Read after super.onCreate so resources are ready; later requests use these ids.
        banneridString = getResources().getString(R.string.bannerid);
     	adwallidString = getResources().getString(R.string.adwallid);
     	fullidString = getResources().getString(R.string.fullid);
     	cid = getResources().getString(R.string.cid);
    	context=getApplicationContext();
    }
    public void setCamera(String camera)
    {
    	callbackObject = camera;
    }
    public void addParameters(String name,String values)
    {
    	parameters.put(name, values);
    }
    
    
    /**
     * Safe to call off the main thread in the sense that the ad is built later by mHandler; flags
     * become 1 or 0 in arg1 and arg2.
     */
    public void addBannerView(boolean inShowActivity,boolean isBottom)
    {
    	Log.i(tag, "addBannerView");
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = inShowActivity ? 1 : 0;
		msg.arg2 = isBottom ? 1 : 0;
		mHandler.sendMessage(msg);
    }
    
    /**
     * The wall is always drawn full screen.
     */
    public void addAdWallView(boolean inShowActivity)
    {
    	Log.i(tag, "addAdWallView");
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = inShowActivity ? 1 : 0;
		mHandler.sendMessage(msg);
    }
    
    public void addFullView(boolean inShowActivity)
    {
    	
 		Log.i(tag, "addFullView");
 		Message msg = new Message();
 		msg.what = 3;
 		msg.arg1 = inShowActivity ? 1 : 0;
 		mHandler.sendMessage(msg);
    }
    
    public void getScore()
    {
    	Log.i(tag, "getScore");
    	Message msg = new Message();
		msg.what = 4;
		mHandler.sendMessage(msg);
    }
    /**
     * Score is kept as a string here and only parsed when the message is handled.
     */
    public void reducScore(String Score)
    {
    	Log.i(tag, "reducScore");
		Message msg = new Message();
		msg.obj = Score;
		msg.what = 5;
		mHandler.sendMessage(msg);
    	}
    
    /**
     * Queued like the draw requests, so a removal sent after an add takes effect after that ad is
     * drawn.
     */
    public void removeAdView()
    {
    	Log.i(tag, "removeAdView");
		Message msg = new Message();
		msg.what = 11;
		mHandler.sendMessage(msg);
    }
    
    /**
     * The message text reaches the handler in obj and is shown as a short toast.
     */
    public void showToast(String message)
    {
    	Log.i(tag, "showToast");
		Message msg = new Message();
		msg.obj = message;
		msg.what = 6;
		mHandler.sendMessage(msg);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i(tag, "onDestroy");
		if(view != null)
		{
			// Earlier ads were destroyed when replaced, so only view is left.
			view.destroy();
		}
		Message msg = new Message();
		msg.what = 10;
		mHandler.sendMessage(msg);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.i(tag, "onPause");
    	// Lets the current ad pause and resume with the activity.
    	if(view != null)
		{
			view.onPause();
		}
		Message msg = new Message();
		msg.what = 9;
		mHandler.sendMessage(msg);
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Log.i(tag, "onRestart");
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	if(view != null)
		{
			view.onResume();
		}
		Message msg = new Message();
		msg.what = 8;
		mHandler.sendMessage(msg);
    	Log.i(tag, "onResume");
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	Log.i(tag, "onStart");
    	Message msg = new Message();
		msg.what = 7;
		mHandler.sendMessage(msg);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	Log.i(tag, "onStop");
    }

	/**
	 * Unity is told of the arrival even when adView is null; only a non-null view is displayed.
	 */
	public void onAdReceived(ImmobView adView) {
		if (adView != null) {
				Log.i(tag, "onAdReceived");
			
				adView.display();
		}
		UnityPlayer.UnitySendMessage(callbackObject, "onAdReceived", "");
	}
	/**
	 * Shows an alert dialog with the given message.
	 */
	private void showAlert(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	public void onDismissScreen(ImmobView adView) {
		UnityPlayer.UnitySendMessage(callbackObject, "onDismissScreen", "");
		Log.i(tag, "onDismissScreen");
	}

	public void onFailedToReceiveAd(ImmobView adView, int errorCode) {
		// The error code is passed to Unity as decimal text, e.g. 3 becomes "3".
		UnityPlayer.UnitySendMessage(callbackObject, "onFailedToReceiveAd", String.valueOf(errorCode));
		Log.i(tag, "onFailedToReceiveAd");
	}

	public void onLeaveApplication(ImmobView adView) {
		UnityPlayer.UnitySendMessage(callbackObject, "onLeaveApplication", "");
		Log.i(tag, "onLeaveApplication");
	}

	public void onPresentScreen(ImmobView adView) {
		UnityPlayer.UnitySendMessage(callbackObject, "onPresentScreen", "");
		Log.i(tag, "onPresentScreen");
	}

	/**
	 * Type 1 shows the score and sends it to Unity as "queryscore"; type 2 sends "reducescore"
	 * with "0"; other types are ignored.
	 */
	public void onReceiveScore(int type, int score) {
		switch (type) {
		case 1:
			Toast.makeText(this, "你当前的积分是:" + score, Toast.LENGTH_SHORT).show();
			UnityPlayer.UnitySendMessage(callbackObject, "queryscore", String.valueOf(score));
			break;
		case 2:
			Toast.makeText(this, "你减少积分成功", Toast.LENGTH_SHORT).show();
			UnityPlayer.UnitySendMessage(callbackObject, "reducescore", String.valueOf(0));
			break;
		default:
			break;
		}
	}

	
	/**
	 * Both failure kinds send "-1" to Unity; the error code itself is not passed on.
	 */
	public void onReceiveScoreFailed(int type, int code) {
		switch (type) {
		case 1:
			Toast.makeText(this, "查询积分错误", Toast.LENGTH_SHORT).show();
			UnityPlayer.UnitySendMessage(callbackObject, "queryscore", "-1");
			break;
		case 2:
			Toast.makeText(this, "减少积分错误", Toast.LENGTH_SHORT).show();
			UnityPlayer.UnitySendMessage(callbackObject, "reducescore", "-1");
			break;
		default:
			break;
		}
	}
}
