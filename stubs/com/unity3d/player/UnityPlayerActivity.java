// Stand-in for the Unity engine: the activity that shows the game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Unity's activity also passes pause, resume and destroy to the player; this does not.
		setContentView(new UnityPlayer(this));
	}
}
