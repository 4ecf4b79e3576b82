/*
 * Stand-in for the ad library's AdSize: the ad service is not rebuilt here. It only carries the
 * banner's size in density-independent pixels.
 */
package com.google.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	final int mWidth;
	final int mHeight;

	private AdSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}
}
