/*
 * An ImageView that, when mLocked is set, draws a padlock bitmap centred over its normal image.
 */
package com.velvovio.thecoloringbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LaunchButton extends ImageView
{
	public boolean mLocked;
	public Bitmap mBitmap;
	public boolean mRateButton;
	
	public LaunchButton(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		mRateButton = false;
		// Sizes are in density-independent units; at density 1.5 the padlock becomes
		// (int)(40*1.5+0.5) = 60 by (int)(57*1.5+0.5) = 86 pixels.
		loadBitmapFromId(R.drawable.padlock, 40, 57);
	}
	
	public void loadBitmapFromId(int p_ResourceId, int p_Width, int p_Height)
	{
		float scale = this.getResources().getDisplayMetrics().density;

		mBitmap = BitmapFactory.decodeResource(getResources(), p_ResourceId);					
		mBitmap = Bitmap.createScaledBitmap(mBitmap, (int)(p_Width*scale + 0.5f), (int)(p_Height*scale + 0.5f), true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
    {
		super.onDraw(canvas);

		if (mLocked)
		{
			Paint p = new Paint();
			// Centres the padlock by subtracting half its size from the view's centre.
			canvas.drawBitmap(mBitmap, this.getWidth() / 2 - mBitmap.getWidth() / 2, this.getHeight() / 2 - mBitmap.getHeight() / 2, p);
        }
    }	
}
