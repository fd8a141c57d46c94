/*
 * Writes a message at debug level to the Android log under the given tag.
 */
package com.solviria.clock.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class Logger 
{
	public static void log(String tag, String message)
	{
		Log.d(tag, message);
	}
}
