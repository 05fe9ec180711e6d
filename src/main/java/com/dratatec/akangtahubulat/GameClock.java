package com.dratatec.akangtahubulat;

import android.os.SystemClock;
import android.util.Log;

public class GameClock
{
	private long startMillis;
	private long startRealtime;
	private long savedMillis;
	private long savedRealtime;
	
	private static GameClock instance = null;
	public static GameClock getInstance()
	{
		if(instance == null)
		{
			instance = new GameClock();
		}
		return instance;
	}
	
	private GameClock()
	{
		// The start times are captured on first use; reset captures them again.
		startRealtime = SystemClock.elapsedRealtime();
		startMillis = System.currentTimeMillis();
	}
	
	public void setSavedTimes(long millis, long realtime, boolean reboot)
	{
		if(reboot)
		{
			savedMillis = millis;
			// After a reboot the saved boot-relative time no longer applies. MAX_VALUE makes
			// startRealtime smaller than it, which selects the wall-clock difference below.
			savedRealtime = Long.MAX_VALUE;
		}
		else
		{
			savedMillis = millis;
			savedRealtime = realtime;	
		}
	}
	
	public long getOfflineSeconds()
	{
		Log.d("Cek Time", "Millis: " + ((startMillis - savedMillis)));
		Log.d("Cek Time", "Realtime: " + ((startRealtime - savedRealtime)));
		long elapsed = 0;
		// After a reboot (or for a cloud save) the wall-clock difference is used. Otherwise, if
		// the wall clock is behind the saved time, the boot-relative difference is used instead.
		if(startRealtime < savedRealtime){ //bila waktu jam lebih kecil daripada time save
            Log.d("Cek Time", "Uang Millis");
            elapsed = startMillis - savedMillis;
		}else if(startMillis < savedMillis){//bila time save lebih besar daripada waktu jam sekarang
			Log.d("Cek Time", "Uang minus");
			elapsed = startRealtime - savedRealtime;
		}
        else
		{
            Log.d("Cek Time", "Uang Realtime");
			elapsed = (startRealtime - savedRealtime);
		}
		// Converts milliseconds to whole seconds, truncating: 59999 becomes 59.
		return elapsed / 1000;
	}
	
	public long getElapsed()
	{
		long now = SystemClock.elapsedRealtime();
		return (now - startRealtime) / 1000;
	}

    public void reset()
    {
        startMillis = System.currentTimeMillis();
        startRealtime = SystemClock.elapsedRealtime();
    }
}
