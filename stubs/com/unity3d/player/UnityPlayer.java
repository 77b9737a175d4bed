// Stand-in for the Unity engine: a plain view for the game's screen. No game is here, so the
// messages meant for it go to the Android log.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View
{
	public UnityPlayer(Context context)
	{
		super(context);
		// Unity's player draws the game here; this stub only paints one colour.
		setBackgroundColor(Color.rgb(0x20, 0x30, 0x60));
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
