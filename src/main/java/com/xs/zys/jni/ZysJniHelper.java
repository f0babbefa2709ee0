/*
 * Keeps one process-wide Context in a static field; each initContext call replaces the previous
 * one.
 */
package com.xs.zys.jni;

import android.content.Context;

/**
 * Keeps the context that the native side reads.
 */
public class ZysJniHelper {

	private static Context _context = null;

	public static void initContext(Context context)
	{
		_context = context;
	}
}
