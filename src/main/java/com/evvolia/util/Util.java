package com.evvolia.util;

import android.app.Activity;
import android.widget.Toast;

public class Util
{
	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static final Util instance = new Util();

	public static Util getInstance()
	{
		return instance;
	}

	/**
	 * Shows a short toast on the activity's UI thread, so any thread may call it.
	 */
	public void ShowToast(final Activity activity, final String text)
	{
		// Runs at once when already on the UI thread; otherwise it is posted.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
