/*
 * Runs a Job on a new background thread. When the job returns, it posts the listener's onFinish to
 * the main looper, the thread the frame loop runs on. Each start makes a new thread.
 */
package com.dratatec.engine;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a job on its own thread, then tells its listener on the main thread.
 */
public class AsyncJob
{
	public interface FinishListener
	{
		public void onFinish();
	}

	private Job job;
	private FinishListener listener;

	public AsyncJob(Job job, FinishListener listener)
	{
		this.job = job;
		this.listener = listener;
	}

	public void start()
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				job.run();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onFinish();
					}
				});
			}
		}).start();
	}
}
