/*
 * Treats any package name other than the full-version package as the demo build.
 */
package com.velvovio.thecoloringbook;

import android.content.Context;

public final class Version 
{
	public static boolean isDemoVersion(Context context)
	{
		return context.getPackageName().compareTo("com.velvovio.thecoloringbookfull") != 0;
	}

	// private ctor
	private Version() {}
}
