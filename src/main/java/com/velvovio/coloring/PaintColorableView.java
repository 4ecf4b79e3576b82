/*
 * Hosts the coloring screen: a RelativeLayout that holds the current Colorable picture with a
 * palette, a next-palette button and the brush marker layered above it, and routes all touches
 * through one onTouch. Touching the palette enlarges it or picks a color into the brush, touching
 * the button cycles through four built-in PaletteInfo sets, and any other touch moves the brush
 * and paints the picture under the finger. setColorable has to be called before the layout itself
 * is touched, because that branch uses mColorable.
 */
package com.velvovio.coloring;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Vector;

public class PaintColorableView extends RelativeLayout implements View.OnTouchListener {

	public Palette mPalette;
	
	Vector<PaletteInfo> mPalettes = new Vector<PaletteInfo>();
	
	/**
	 * Index into mPalettes of the set shown by mPalette; onTouch wraps it back to 0.
	 */
	int mCurrentPalette = 0;
	
	public ImageView mNextColor;
	
	public Brush mBrush;
	
	public Colorable mColorable = null;
	
	public PaintColorableView(Context context)
	{
		super(context);
		
		PaletteInfo info = new PaletteInfo();
		info.id = com.velvovio.thecoloringbook.R.drawable.palette;
		info.colors[0] = 0xFFFF7A00;
		info.colors[1] = 0xFF95D300;
		info.colors[2] = 0xFF00A6E4;
		info.colors[3] = 0xFFF9DE00;
		info.colors[4] = 0xFFE600AD;
		info.colors[5] = 0xFFD40000;
		info.colors[6] = 0xFFFFFFFF;
		
		mPalettes.add(info);
	
		info = new PaletteInfo();
		info.id = com.velvovio.thecoloringbook.R.drawable.palette1;
		info.colors[0] = 0xFFEF98AA;
		info.colors[1] = 0xFFCA3767;
		info.colors[2] = 0xFF6E5160;
		info.colors[3] = 0xFFCDA4DE;
		info.colors[4] = 0xFFA2A2D0;
		info.colors[5] = 0xFFFF9BAA;
		info.colors[6] = 0xFF1F75FE;
		
		mPalettes.add(info);
		
		info = new PaletteInfo();
		info.id = com.velvovio.thecoloringbook.R.drawable.palette2;
		info.colors[0] = 0xFF1FCECB;
		info.colors[1] = 0xFF2BD7A9;
		info.colors[2] = 0xFF6DAE81;
		info.colors[3] = 0xFF76FF7A;
		info.colors[4] = 0xFFA8E4A0;
		info.colors[5] = 0xFF1DACD6;
		info.colors[6] = 0xFFCEFF1D;
		
		mPalettes.add(info);
		
		info = new PaletteInfo();
		info.id = com.velvovio.thecoloringbook.R.drawable.palette3;
		info.colors[0] = 0xFFFFFF99;
		info.colors[1] = 0xFFFDDB6D;
		info.colors[2] = 0xFFFFAE42;
		info.colors[3] = 0xFFFDD9B5;
		info.colors[4] = 0xFFD68A59;
		info.colors[5] = 0xFFFFFF68;
		info.colors[6] = 0xFFFFA474; 
		
		mPalettes.add(info);
		
		mPalette = new Palette(context);
		
	    mPalette.setPaletteInfo(mPalettes.get(mCurrentPalette));

	    mPalette.bringToFront();
	    
	    mPalette.setOnTouchListener(this);
	     
	    // A 50 by 50 palette pinned to the top-left with a 5-pixel top margin; the button below
	    // sits 60 pixels from the left, so the two do not overlap.
	    final RelativeLayout.LayoutParams paletteLP = new RelativeLayout.LayoutParams(50, 50);
	    paletteLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    paletteLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
	    paletteLP.setMargins(0, 5, 5, 0);
	    
	    mPalette.setLayoutParams(paletteLP);
		    	
	    mNextColor = new ImageView(context);
	    mNextColor.bringToFront();
	     
	    mNextColor.setImageResource(com.velvovio.thecoloringbook.R.drawable.nextcolor);
	  
	    mNextColor.setOnTouchListener(this);
	    
	    final RelativeLayout.LayoutParams nextColorLP = new RelativeLayout.LayoutParams(40,40);
	    nextColorLP.setMargins(60,5,0,0);
	    
	    mNextColor.setLayoutParams(nextColorLP);
	    
	    mBrush = new Brush(context);
	    mBrush.bringToFront();
	    
	    
	    this.setBackgroundColor(0xFFFFFFFF);
	    
	    // Later children draw above earlier ones, so the brush is added last.
	    addView(mPalette);
	    addView(mNextColor);
	    addView(mBrush);
	    
	    this.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		System.out.println(event.toString());
		
		// Every action of a palette touch, whether down, move or up, lands here and is consumed.
		if (v == mPalette)
		{
			Animation anim = mPalette.getAnimation();
			
			//don't pick a color if palette is currently animating
			if (anim != null && !anim.hasEnded())
			{
				return true;
			}
			
			// A small palette only grows on touch; no color is picked until it is big.
			if(mPalette.isPaletteSmall())
			{
				mPalette.makePaletteBig();
			
				return true;
			}
			
			if(!mPalette.isPaletteSmall())
			{
				mBrush.moveTo(event.getX(), event.getY());
				// A result of 0 leaves the brush color unchanged and the palette open.
				int col = mPalette.getColorAt(event.getX(), event.getY(), 0); 
				if (col != 0x00000000)
				{
					mBrush.setBrushColor(col);
					
					mPalette.makePaletteSmall();
				}
					
				return true;
			}
		}
		else if (v == mNextColor)
		{
			// The button takes the whole touch, so none of it reaches the picture beneath; only the
			// finger down moves on to the next palette.
			if (event.getAction() != MotionEvent.ACTION_DOWN)
				return true;
			
			mCurrentPalette++;
			// Wraps around: with four palettes, index 3 moves to 4 and then becomes 0.
			mCurrentPalette = mCurrentPalette >= mPalettes.size() ? 0 : mCurrentPalette;
			
			mPalette.setPaletteInfo(mPalettes.get(mCurrentPalette));

			return true; 
		}
		
		// Reached for touches on the layout itself: the brush follows the finger and the topmost
		// path under it takes the brush color.
		mBrush.moveTo(event.getX(), event.getY());
		
		mColorable.paintIfPathContains(mBrush.getBrushColor(), (int)event.getX(), (int)event.getY());
		
		// Touching the picture also closes an enlarged palette.
		if (v != mPalette && !mPalette.isPaletteSmall())
		{
			mPalette.makePaletteSmall();
		}
		
		return true;
	}
	
	/**
	 * Swaps in a new picture, dropping the old view first, then raises the three overlays in order
	 * so the brush ends up topmost.
	 */
	public void setColorable(Colorable colorable)
	{
		if (mColorable != null)
		{
			removeView(mColorable);
		}
			
		mColorable = colorable;
		mColorable.mDrawable.setBounds(0,0,(int)mColorable.mPathWidth,(int)mColorable.mPathHeight);
		
		addView(mColorable);
		mNextColor.bringToFront();
		mPalette.bringToFront();
		mBrush.bringToFront();
	}
}
