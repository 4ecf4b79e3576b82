/*
 * Shows one coloring scene as a background image with colorable layers drawn over it, all laid out
 * in a fixed 480 by 290 design space scaled to fit the view. The scene XML element supplies the
 * background drawable name and one child per colorable, which is loaded once at construction.
 * Drawing and hit testing both use getRect, so what is drawn and what is touched map to the same
 * screen rectangles. A registered handler is told which colorable was tapped on finger release.
 */
package com.velvovio.thecoloringbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvovio.coloring.Colorable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Scene extends ImageView implements View.OnTouchListener
{
	/**
	 * Order matters: layers are drawn first to last, so later entries appear on top, and touch
	 * lookup walks the list backwards to match that.
	 */
	Vector<Colorable> mColorables = new Vector<Colorable>();
	Paint mPaint = new Paint();
	
	/**
	 * Stays null until setOnColorableSelectedHandler is called; until then taps select nothing.
	 */
	private OnColorableSelectedHandler mHandler;
	
	public Scene(Element scene, Context context)
	{
		super(context);
		
		loadFromSceneElement(scene);
		setOnTouchListener(this);
	}
	
	private void loadFromSceneElement(Element scene)
	{
		String backgroundId = scene.getAttribute("backgroundId");
		setImageResource(getIdFromResourceName(backgroundId));
		
		NodeList colorables = scene.getElementsByTagName("colorable");
		for( int j=0; j<colorables.getLength(); j++)
		{
			Element colorable = (Element) colorables.item(j);
			Colorable c = new Colorable(colorable, getContext());
			
			// Bounds are set in unscaled scene units; onDraw supplies the scaling through the
			// canvas matrix.
			c.mDrawable.setBounds(0, 0, (int) c.mSceneWidth, (int) c.mSceneHeight);
			mColorables.add(c);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		float sf = scaleFactor();
		
		for( int i=0; i<mColorables.size(); i++)
		{
			Colorable c = mColorables.get(i);
					
			// Save and restore keep each layer's translate and scale from building up across the
			// loop.
			canvas.save();
			Rect r = getRect( c );
			canvas.translate(r.left, r.top);
			canvas.scale(sf, sf);
			
			c.mDrawable.draw(canvas);
			
			canvas.restore();
		}
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning true below for every event, ACTION_DOWN included, keeps the gesture coming to
		// this listener, so ACTION_UP still arrives.
		if( mHandler != null && event.getAction() == MotionEvent.ACTION_UP )
		{
			// Find the colorable matching this point
			for( int i=mColorables.size()-1; i>=0 ; i--)
			{
				Colorable c = mColorables.get(i);
				
				Rect r = getRect(c);
				System.out.println( r.toString());
				
				if( r.contains((int)event.getX(),(int) event.getY()))
				{
					mHandler.OnColorableSelected(mColorables.get(i));
					return true;
				}
			}
		}
		
		return true;
	}

	/**
	 * Use the image layer information to get the rect for a colorable
	 */
	private Rect getRect( Colorable c )
	{
		float sf = scaleFactor();
		
		int x = (int)(c.mSceneXOffset * sf);
		// Letterboxing: with a 960 by 400 view, sf is min(2, 1.379) = 1.379, the scene spans about
		// 662 pixels, and x moves right by about (960 - 662) / 2 = 149 to center it.
		if( 480*sf < this.getWidth() )
		{
			x += (this.getWidth() - 480*sf)/2;
		}
		
		// Scene Y offsets count up from the bottom, so this flips them: at sf 2 with offset 20 and
		// height 50, the top is (290 - 20 - 50) * 2 = 440, in the view's own coordinates.
		int y = (int)((290 - c.mSceneYOffset - c.mSceneHeight) * sf);
		if( 290*sf < this.getHeight() )
		{
			y += (this.getHeight() - 290*sf)/2;
		}
		
		int w = (int)(c.mSceneWidth * sf);
		int h = (int)(c.mSceneHeight * sf);
		
		return new Rect( x, y, x+w, y+h );
		
	}
	
	/**
	 * The scale factor between the actual width of the canvas and the applications dimensions
	 */
	private float scaleFactor()
	{
		// Takes the smaller ratio so the whole 480 by 290 scene fits without cropping; a
		// zero-sized view gives 0 and collapses every rect.
		return Math.min((float)this.getWidth()/480,
						(float)this.getHeight()/290);
	}
	public void setOnColorableSelectedHandler( OnColorableSelectedHandler h )
	{
		mHandler = h;
	}
	
	public int getIdFromResourceName(String name)
	 {
	     int drawableid = 0;
	     try
	     {
	         Class<R.drawable> c = R.drawable.class;
	         // Looks the name up by reflection on the generated drawable class; any lookup failure
	         // is swallowed and the result stays 0.
	         drawableid = c.getField(name).getInt(c);
	     }
	     catch (SecurityException e)
	     {
	     } catch (NoSuchFieldException e)
	     {
	     } catch (IllegalArgumentException e)
	     {
	     }
	     catch (IllegalAccessException e) {
	     }
	     return drawableid;
	     }


	public void whiteOut()
	{
		for( int i=0; i<mColorables.size(); i++)	
		{
			Colorable c =mColorables.get(i); 
			c.whiteOut();
		}
		// Forces a redraw so the cleared colors show at once.
		invalidate();
	}
}
