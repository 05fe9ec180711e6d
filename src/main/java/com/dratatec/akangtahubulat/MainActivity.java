/*
 * Android entry activity that sets a 768-wide logical resolution and builds and starts GameScreen
 * in initGame(). It routes back presses, activity results and permission results into GameScreen,
 * GooglePlayManager, BillingManager and Analytics. instance is a static handle assigned in
 * initGame, so it is null before that runs.
 */
package com.dratatec.akangtahubulat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.dratatec.engine.GameActivity;
import com.dratatec.engine.analytics.Analytics;
import com.dratatec.ui.widget.BigNumber;

public class MainActivity extends GameActivity
{
	public static MainActivity instance;
	private GameScreen game;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (getGameView() != null)
		{
			// Height keeps the screen's aspect at width 768; e.g. a 1080x1920 screen gives
			// 1920*768/1080 = 1365 after integer division.
			setResolution(768, (getScreenHeight() * 768) / getScreenWidth());
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void initGame()
	{
		instance = this;
        
        BillingManager.create(this);
        Analytics.init("UA-00000000-0", this);
        
        BigNumber.suffixes = new String[] {"Rb", "Jt", "M", "T", "Q", "Qt"};
        
        game = new GameScreen(this);
        game.start();
	}

	@Override
	public void onBackPressed()
	{
        // Back goes only to the game. The Activity default is not called, so this method never
        // closes the activity itself.
        game.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data)
	{
		super.onActivityResult(request, response, data);
		
		if (request == 9009)
		{
	        // A snapshot result carries its metadata as an extra; without it nothing is loaded.
	        if (data != null && data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA"))
			{
	        	SnapshotMetadata metadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
				game.loadCloudData(GooglePlayManager.getInstance().loadSnapshot(metadata.g()));
			}
		}
        else if (request == 2101)
        {
        	// Both outcomes free the shared bitmap; only the logged label differs.
        	if (response == RESULT_OK)
        	{
        		Analytics.instance.logEvent("Share", "Sent", "Sukses", 1);
        		GameSaveManager.getInstance().recycleBitmap();
        	}
        	else
        	{
        		Analytics.instance.logEvent("Share", "Sent", "Gagal", 1);
        		GameSaveManager.getInstance().recycleBitmap();
        	}
        }
        else if (request == 9001)
        {
            if (response == Activity.RESULT_OK)
            {
            	GooglePlayManager.getInstance().connect();
            }
            else
            {
                BaseGameUtils.showActivityResultError(this, request, response, R.string.sign_in_failed);
            }
        }
        else
		{
			// Every unmatched request code falls through to billing, so any new code needs its own
			// branch above this one.
			BillingManager
				.getInstance()
				.onActivityResult(request, response, data);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int request, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(request, permissions, grantResults);
	    switch (request)
	    {
	        case 2100:
	        {
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	            {
	            	Analytics.instance.logEvent("Share", "Permission", "Sukses", 1);
	                game.onResumeGame();
	            }
	            else
	            {
	            	Analytics.instance.logEvent("Share", "Permission", "Gagal", 1);
	            	// The rationale check is false once the user has blocked further prompts, so
	            	// the game then points to system settings rather than asking again.
	            	if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
	                {
	                	game.showSharePermissionPopup();
	                }
	                else
	                {
	                	game.showSettingsPermissionPopup();
	                }
	            }
	        }
	    }
	}
}
