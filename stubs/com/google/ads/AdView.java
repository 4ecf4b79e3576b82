/*
 * Stand-in for the ad library's AdView: the ad service is not rebuilt here. It is a plain grey
 * view of the banner's size that shows where the banner goes; loadAd fetches nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View
{
	private final AdSize mSize;

	public AdView(Activity activity, AdSize size, String publisherId)
	{
		super(activity);
		mSize = size;
		setBackgroundColor(0xFF808080);
	}

	public void loadAd(AdRequest request)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int)(mSize.mWidth * density + 0.5f), (int)(mSize.mHeight * density + 0.5f));
	}
}
