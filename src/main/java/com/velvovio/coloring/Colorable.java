/*
 * Builds a colorable picture from an XML element that holds size attributes and path outlines,
 * draws it scaled to the view and fills the outline under a touch with a given color. The
 * constructor first calls loadFromColorableElement, which parses the paths and sizes mDrawables to
 * match, then wraps each path in a white MyShapeDrawable layer of one LayerDrawable. onDraw scales
 * path coordinates up to the view size and paintIfPathContains divides a touch point by the same
 * factors, so both depend on mPathWidth and mPathHeight. whiteOut resets every layer to white.
 */
package com.velvovio.coloring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Colorable extends View {

	private Vector<Path> mPaths = new Vector<Path>(); 
	
	private MyShapeDrawable[] mDrawables;
	
	/**
	 * Public so PaintColorableView.setColorable can set its bounds again.
	 */
	public LayerDrawable mDrawable;
	
	public float mPathWidth;
	public float mPathHeight;
	public float mSceneXOffset;
	public float mSceneYOffset;
	public float mSceneWidth;
	public float mSceneHeight;
	
	public Colorable(Element colorable, Context context)
	{
		super(context);
		loadFromColorableElement(colorable);
		
		for (int i = 0; i < mPaths.size(); i++)
		{
			Path path = mPaths.get(i);
			
			PathShape psd = new PathShape(path, mPathWidth, mPathHeight);
			
			MyShapeDrawable sd = new MyShapeDrawable(psd);
			sd.getPaint().setColor(0xFFFFFFFF);
			sd.getPaint().setStrokeWidth(3);
			// This style lasts only until the first draw, since MyShapeDrawable.draw leaves the
			// paint at FILL; the width of 3 sets the thickness of the black outline.
			sd.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
							
			mDrawables[i] = sd;
		}
		
		mDrawable = new LayerDrawable(mDrawables);
		
		mDrawable.setBounds(0,0,(int)mPathWidth,(int)mPathHeight);
		
	}
	
	public static class MyShapeDrawable extends ShapeDrawable 
	{

		MyShapeDrawable(PathShape pathShape) 
		{
			super(pathShape);
		}
	
		/**
		 * Draws the shape twice with one paint: first a black outline, then a fill in the stored
		 * color, which is restored afterwards so getPaint().getColor() still returns the color
		 * callers set.
		 */
		@Override
		public void draw(Canvas canvas)
		{
			int oldColor = getPaint().getColor();
			Paint p = getPaint();
			
			p.setColor(0xFF000000);
			p.setStyle(Paint.Style.STROKE);
			
			super.draw(canvas);
			
			p.setColor(oldColor);
			p.setStyle(Paint.Style.FILL);
			
			super.draw(canvas);
		}
	}
	
	public void paintIfPathContains(int color, int x, int y)
	{
		// Converts a point in view pixels to path coordinates; with a view 960 pixels wide and
		// mPathWidth 480, scaleX is 2 and x = 300 becomes 150.
		float scaleX = getWidth() / mPathWidth;
		float scaleY = getHeight() / mPathHeight;
		
		x = (int) (x / scaleX);
		y = (int) (y / scaleY);
		
		// Walks from the last path to the first because LayerDrawable draws later layers on top,
		// so the visible shape under the point is the one recolored; the loop stops at the first
		// hit.
		for(int i = mPaths.size() - 1; i >= 0; i--)
		{
			Path p = mPaths.get(i);
			
			// Hit testing only sees the part of each path that lies inside this 0..480 by 0..270
			// clip.
			Region r = new Region(0,0, 480, 270);
			
			r.setPath(p, r);
			
			if (r.contains(x, y))
			{

				mDrawables[i].getPaint().setColor(color);
				invalidate();
				break;
			}
		}
	}
	
	/**
	 * Every number goes through Float.parseFloat, so an unparsable attribute throws
	 * NumberFormatException out of the constructor; getElementsByTagName finds path elements at
	 * any depth in document order, and that order becomes the layer order.
	 */
	private void loadFromColorableElement(Element colorable)
	{
		float offsetX = Float.parseFloat(colorable.getAttribute("path-xoffset"));
		float offsetY = Float.parseFloat(colorable.getAttribute("path-yoffset"));
		mPathWidth = Float.parseFloat(colorable.getAttribute("path-width"));
		mPathHeight = Float.parseFloat(colorable.getAttribute("path-height"));
		
		mSceneXOffset = Float.parseFloat(colorable.getAttribute("scene-xoffset"));
		mSceneYOffset = Float.parseFloat(colorable.getAttribute("scene-yoffset"));
		mSceneWidth = Float.parseFloat(colorable.getAttribute("scene-width"));
		mSceneHeight = Float.parseFloat(colorable.getAttribute("scene-height"));
		
		NodeList pathList = colorable.getElementsByTagName("path");
		
		for(int k = 0; k < pathList.getLength(); k++)
		{
		
			Element path = (Element) pathList.item(k);
			
			Path p = new Path();
			
			// Children are read in document order; nodes with any other name, such as whitespace
			// text, are skipped.
			for(Node n = path.getFirstChild(); n != null; n = n.getNextSibling())
			{	
				if (n.getNodeName().compareTo("moveto") == 0)
				{
					Element e = (Element)n;
					float x = Float.parseFloat(e.getAttribute("x"));
					float y = Float.parseFloat(e.getAttribute("y"));
					
					p.moveTo(x,y);
				}
				else if (n.getNodeName().compareTo("cubicto") == 0)
				{
					Element e = (Element)n;
					
					// p0..p5 are passed to cubicTo as the first control point, the second control
					// point and the end point, x before y.
					float p0 = Float.parseFloat(e.getAttribute("p0"));
					float p1 = Float.parseFloat(e.getAttribute("p1"));
					float p2 = Float.parseFloat(e.getAttribute("p2"));
					float p3 = Float.parseFloat(e.getAttribute("p3"));
					float p4 = Float.parseFloat(e.getAttribute("p4"));
					float p5 = Float.parseFloat(e.getAttribute("p5"));
					
					p.cubicTo(p0,p1,p2,p3,p4,p5);
				}
				else if (n.getNodeName().compareTo("lineto") == 0)
				{
					Element e = (Element) n;
					
					float x = Float.parseFloat(e.getAttribute("x"));
					float y = Float.parseFloat(e.getAttribute("y"));
					
					p.lineTo(x,y);
				}
			}
			p.offset(offsetX, offsetY);
			
			mPaths.add(p);
		}
		
		// The constructor fills this array by index, so it has to be created here, once the path
		// count is known.
		mDrawables = new MyShapeDrawable[mPaths.size()];
	}
		
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Stretches path coordinates so the mPathWidth by mPathHeight box fills the view;
		// paintIfPathContains reverses this scale.
		canvas.scale(getWidth() / mPathWidth, getHeight() / mPathHeight);
		mDrawable.draw(canvas);
	}
	
	public void whiteOut()
	{
		for (int i = 0; i < mPaths.size(); i++)
		{
			mDrawables[i].getPaint().setColor(0xFFFFFFFF);
		}
		invalidate();
	}
}
