/*
 * A small palette image that grows and shrinks with an animation and maps touch points to one of
 * seven colour spots. Callers set a PaletteInfo first, which supplies the image and the seven
 * colours. getColorAt scales the touch point into the spot layout, then tests it against seven
 * circular Paths built once in the constructor. The index of the hit Path picks the entry in
 * PaletteInfo.colors, so both lists must stay in the same order and length.
 */
package com.velvovio.coloring;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Region;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Vector;

public class Palette extends ImageView
{			
	/**
	 * Tracks which of the two sizes is current; only makePaletteBig and makePaletteSmall change
	 * it.
	 */
	private boolean mIsPaletteSmall = true;
	
	/**
	 * One hit region per colour, in colour-index order; built once and never changed.
	 */
	private Vector<Path> mPaths = null;
	private PaletteInfo mPaletteInfo = null;
	
	/**
	 * Touch coordinates are divided by this and then doubled in getColorAt.
	 */
	private static final float SCALEFACTOR = 4;

	public Palette(Context context)
	{
		super(context);
		
		// Paths are built before any PaletteInfo exists, so getColorAt can run as soon as one is
		// set.
		mPaths = getPaths();
		
		// Starts in the small 50x50 size with a 5-pixel top-left margin, the same values
		// makePaletteSmall restores.
		RelativeLayout.LayoutParams layoutparameters = new RelativeLayout.LayoutParams(50, 50);		
		layoutparameters.setMargins(5, 5, 0, 0);
		setLayoutParams(layoutparameters);
	}
	
	public void setPaletteInfo(PaletteInfo paletteinfo)
	{
		this.mPaletteInfo = paletteinfo;
		
		// The info must be non-null here, since its id is read at once.
		setImageResource(mPaletteInfo.id);
	}
	
	public void makePaletteBig()
    {
		RelativeLayout.LayoutParams layoutparameters = new RelativeLayout.LayoutParams(200, 200);		
		layoutparameters.setMargins(5, 5, 0, 0);
		setLayoutParams(layoutparameters);
			
		// The layout is already 200x200, so starting at a quarter scale makes the view appear to
		// grow from its old 50x50 size; with no pivot given, it scales from the top-left corner.
		ScaleAnimation scale = new ScaleAnimation(0.25f, 1, 0.25f, 1);
		scale.setDuration(300);
    	startAnimation(scale);
    	
    	mIsPaletteSmall = false;
	}
    
    public void makePaletteSmall()
    {
    	RelativeLayout.LayoutParams layoutparameters = new RelativeLayout.LayoutParams(50, 50);		
		layoutparameters.setMargins(5, 5, 0, 0);
		setLayoutParams(layoutparameters);
			
    	// The mirror of the grow animation: the view is now 50x50, so it starts at four times its
    	// size and shrinks. Only this animation keeps its end state after it finishes.
    	ScaleAnimation scale = new ScaleAnimation(4, 1, 4, 1);
    	scale.setDuration(300);
    	scale.setFillAfter(true);
    	startAnimation(scale);    
    	
    	mIsPaletteSmall = true;
    }    
    
    public boolean isPaletteSmall()
    {
    	return mIsPaletteSmall;
    }
	
	/**
	 * Returns oldcolor unchanged when no PaletteInfo is set or the point hits no spot.
	 */
	public int getColorAt(float x, float y, int oldcolor)
	{
		// For example, x = 100 becomes 100 / 4 * 2 - 5 = 45 in the spot layout's units.
		x = ((x / SCALEFACTOR) * 2) - 5;
		y = ((y / SCALEFACTOR) * 2) - 5;
		
		int color = oldcolor;

		if (mPaletteInfo != null)
		{
			// Searching from the last Path down means a later spot wins where two overlap.
			for(int i = mPaths.size()-1; i >= 0; i--)
			{
				Path path = mPaths.get(i);
				
				int left = 0;
				int top = 0;
				int right = 100;
				int bottom = 95;
				
				// Setting the Path with this rectangle as clip keeps only the part of the circle
				// inside 0..100 by 0..95, so points outside that box never match.
				Region re = new Region(left, top, right, bottom);
			    re.setPath(path, re);

				// The point is truncated to whole units before the test.
				if ( re.contains((int)x, (int)y) )
				{
					// Index i must stay within colors, which PaletteInfo sizes to seven.
					color = mPaletteInfo.colors[i];
					break;
				}
			}
		}
		
		return color;
	}
	
	/**
	 * Each spot is a circle of four cubic curves. All are shifted by the same offset, so colour
	 * 0's centre near (74.97, 212.94) ends up near (44.33, 15.98).
	 */
	private Vector<Path> getPaths()
	{
		Vector<Path> paths = new Vector<Path>();
		// Reused for colours 1 to 6, but each block assigns a new Path, so no two entries share an
		// object.
		Path path;

		{
			//Color 0
			Path p = new Path();
			p.moveTo(85.90386f, 212.94157f);
			p.cubicTo(85.90386f, 218.97913f, 81.00384f, 223.87914f, 74.96632f, 223.87914f);
			p.cubicTo(68.92879f, 223.87914f, 64.02877f, 218.97913f, 64.02877f, 212.94157f);
			p.cubicTo(64.02877f, 206.90405f, 68.92879f, 202.00404f, 74.96632f, 202.00404f);
			p.cubicTo(81.00384f, 202.00404f, 85.90386f, 206.90405f, 85.90386f, 212.94157f);
			p.offset(-30.640417f, -196.96046f);

			paths.add(p);
		}
		
		{
			//Color 1
			path = new Path();
			path.moveTo(112.2574f, 222.08398f);
			path.cubicTo(112.2574f, 228.12152f, 107.35737f, 233.02155f, 101.31984f, 233.02155f);
			path.cubicTo(95.28232f, 233.02155f, 90.38229f, 228.12152f, 90.38229f, 222.08398f);
			path.cubicTo(90.38229f, 216.04646f, 95.28232f, 211.14644f, 101.31984f, 211.14644f);
			path.cubicTo(107.35737f, 211.14644f, 112.2574f, 216.04646f, 112.2574f, 222.08398f);
			path.offset(-30.640417f, -196.96046f);
			paths.add(path);
		}

		{
			//Color 2
			path = new Path();
			path.moveTo(126.0488f, 246.53807f);
			path.cubicTo(126.0488f, 252.57559f, 121.14878f, 257.47562f, 115.11125f, 257.47562f);
			path.cubicTo(109.07373f, 257.47562f, 104.1737f, 252.57559f, 104.1737f, 246.53807f);
			path.cubicTo(104.1737f, 240.50055f, 109.07373f, 235.60052f, 115.11125f, 235.60052f);
			path.cubicTo(121.14878f, 235.60052f, 126.0488f, 240.50055f, 126.0488f, 246.53807f);
			path.offset(-30.640417f, -196.96046f);
			paths.add(path);
		}

		{
			//Color 3
			path = new Path();
			path.moveTo(113.79672f, 271.20142f);
			path.cubicTo(113.79672f, 277.23892f, 108.8967f, 282.13895f, 102.85917f, 282.13895f);
			path.cubicTo(96.821655f, 282.13895f, 91.92164f, 277.23892f, 91.92164f, 271.20142f);
			path.cubicTo(91.92164f, 265.16388f, 96.821655f, 260.26385f, 102.85917f, 260.26385f);
			path.cubicTo(108.8967f, 260.26385f, 113.79672f, 265.16388f, 113.79672f, 271.20142f);
			path.offset(-30.640417f, -196.96046f);
			paths.add(path);
		}

		{
			//Color 4
			path = new Path();
			path.moveTo(84.73308f, 270.005f);
			path.cubicTo(84.73308f, 276.04254f, 79.83306f, 280.94257f, 73.79553f, 280.94257f);
			path.cubicTo(67.758f, 280.94257f, 62.857986f, 276.04254f, 62.857986f, 270.005f);
			path.cubicTo(62.857986f, 263.9675f, 67.758f, 259.06747f, 73.79553f, 259.06747f);
			path.cubicTo(79.83306f, 259.06747f, 84.73308f, 263.9675f, 84.73308f, 270.005f);
			path.offset(-30.640417f, -196.96046f);
			paths.add(path);
		}

		{
			//Color 5
	 		path = new Path();
	 		path.moveTo(59.762268f, 221.57397f);
	 		path.cubicTo(59.762268f, 227.61153f, 54.862247f, 232.51154f, 48.824722f, 232.51154f);
	 		path.cubicTo(42.787193f, 232.51154f, 37.887173f, 227.61153f, 37.887173f, 221.57397f);
	 		path.cubicTo(37.887173f, 215.53645f, 42.787193f, 210.63644f, 48.824722f, 210.63644f);
	 		path.cubicTo(54.862247f, 210.63644f, 59.762268f, 215.53645f, 59.762268f, 221.57397f);
	 		path.offset(-30.640417f, -196.96046f);
			paths.add(path);
		}

		{
			//Color 6
			path = new Path();
			path.moveTo(90.03803f, 243.53493f);
			path.cubicTo(90.03803f, 249.57246f, 85.138016f, 254.47247f, 79.10049f, 254.47247f);
			path.cubicTo(73.062965f, 254.47247f, 68.16294f, 249.57246f, 68.16294f, 243.53493f);
			path.cubicTo(68.16294f, 237.4974f, 73.062965f, 232.59738f, 79.10049f, 232.59738f);
			path.cubicTo(85.138016f, 232.59738f, 90.03803f, 237.4974f, 90.03803f, 243.53493f);
			path.offset(-30.640417f, -196.96046f);
			paths.add(path);
		}
		
		return paths;
	}
}
