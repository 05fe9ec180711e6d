/*
 * Keeps the id given to init and writes each event with it to the debug log; instance stays null
 * until init runs.
 */
package com.dratatec.engine.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Game events; with no analytics server here, each event is only logged.
 */
public class Analytics
{
	public static Analytics instance;
	private String id;

	public static void init(String id, Context context)
	{
		instance = new Analytics();
		instance.id = id;
	}

	public void logEvent(String category, String action, String label, long value)
	{
		Log.d("Analytics", id + " " + category + " / " + action + " / " + label + " / " + value);
	}
}
