/*
 * Draws a fixed brush picture from three hard-coded outlines and lets the caller recolor one of
 * them to show the current color. The constructor builds the outlines with getPaths, shifts each
 * one, wraps it in a Colorable.MyShapeDrawable and stacks the three in a LayerDrawable that onDraw
 * paints at WIDTH by HEIGHT pixels. mBrush keeps a handle on the third layer, so setBrushColor and
 * getBrushColor read and write that layer's paint. moveTo places the view by setting its left and
 * top margins inside a RelativeLayout parent.
 */
package com.velvovio.coloring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Vector;

/*
 * This object shows the color a user has chosen. 
 */
public class Brush extends View {

	private ShapeDrawable mBrush;
	private LayerDrawable mDrawable;
	
	/**
	 * Size in pixels of both the PathShape coordinate box and the layer bounds, so the shifted
	 * outlines are drawn at one-to-one scale; moveTo also uses it as the view's layout size.
	 */
	static int WIDTH = 84;
	static int HEIGHT = 205;
	
	
	Brush(Context context)
	{
		super(context);
		
		Vector<Path> paths = getPaths();
		
		Colorable.MyShapeDrawable[] drawables = new Colorable.MyShapeDrawable[paths.size()];
		
		for (int i = 0; i < paths.size(); i++)
		{
			Path path = paths.get(i);
			
			// Shifts every outline by the same amount so its coordinates fall inside the WIDTH by
			// HEIGHT box; for example the first outline's start point (167.05621, 379.36185)
			// becomes (83.852894, 202.80223). The offset changes the path in place, and getPaths
			// builds new paths on each call.
			path.offset(-83.203316f,-176.55962f );
			PathShape pathShape = new PathShape(path,WIDTH, HEIGHT);
			
			Colorable.MyShapeDrawable shapeDrawable = new Colorable.MyShapeDrawable(pathShape);
			
			// White fill is only a default; all three layers are recolored just below.
			shapeDrawable.getPaint().setColor(0xFFFFFFFF);
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			
			drawables[i] = shapeDrawable;
		}
		
		// The indexes follow the order in which getPaths adds the outlines, and LayerDrawable
		// paints layer 0 first, so the brush-color layer at index 2 is drawn on top.
		drawables[0].getPaint().setColor(0xFF000000); //border
		drawables[1].getPaint().setColor(0xFFEEEEEC); //eraser
		drawables[2].getPaint().setColor(0xFFEF2929); //brush color to change
		// MyShapeDrawable.draw strokes each shape in black before filling it, so this width sets
		// the outline thickness of the colored layer.
		drawables[2].getPaint().setStrokeWidth(2);
		mBrush = drawables[2];
		
		mDrawable = new LayerDrawable(drawables);
		mDrawable.setBounds(0,0,WIDTH,HEIGHT);
	}
	
	/**
	 * Replaces the fill of the top layer; invalidate schedules onDraw so the new color shows on
	 * the next frame.
	 */
	public void setBrushColor(int color)
	{
		mBrush.getPaint().setColor(color);
		invalidate();
	}
	
	public int getBrushColor()
	{
		// Returns the fill color, because MyShapeDrawable.draw puts it back after drawing the
		// black outline; before any setBrushColor call this is 0xFFEF2929.
		return mBrush.getPaint().getColor();
	}

	/**
	 * Places the view's top-left corner at (x, y) in a RelativeLayout parent by replacing its
	 * layout params; the floats are truncated, so 120.7 becomes a margin of 120, and the size
	 * stays WIDTH by HEIGHT.
	 */
	public void moveTo(float x, float y)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
		params.setMargins((int)x, (int)y, 0, 0);
		
		setLayoutParams(params);
	}
	
	
	
	@Override
	protected void onDraw(final Canvas canvas) {

		// No canvas scaling is applied, so the layers fill the 0..WIDTH by 0..HEIGHT bounds set in
		// the constructor.
		mDrawable.draw(canvas);
		
	}
	
	/**
	 * Builds three new outline paths from cubic curves in the order the constructor relies on:
	 * index 0 becomes the border, 1 the eraser and 2 the recolored part.
	 */
	private Vector<Path> getPaths()
	{
		Vector<Path> paths = new Vector<Path>();
		
		Path p = new Path();
		p.moveTo(167.05621f, 379.36185f);
		p.cubicTo(153.92691f, 340.8375f, 138.48248f, 303.1781f, 123.59337f, 265.32327f);
		p.cubicTo(119.26275f, 254.31293f, 114.36932f, 243.51395f, 109.48079f, 232.73288f);
		p.cubicTo(106.55868f, 226.46223f, 99.325745f, 211.69559f, 99.325745f, 211.69559f);
		p.cubicTo(99.32575f, 211.69556f, 93.95542f, 190.80704f, 91.559616f, 187.16025f);
		p.cubicTo(89.16386f, 183.51344f, 87.03137f, 179.53958f, 85.533615f, 179.37402f);
		p.cubicTo(84.035866f, 179.20848f, 84.71579f, 183.6056f, 84.436226f, 187.18993f);
		p.cubicTo(84.15665f, 190.77423f, 85.920586f, 200.9962f, 88.36789f, 205.23178f);
		p.cubicTo(90.81521f, 209.46738f, 90.39499f, 208.0256f, 91.77873f, 210.27773f);
		p.cubicTo(93.162476f, 212.52985f, 95.79292f, 225.09128f, 98.59169f, 232.79523f);
		p.cubicTo(102.39976f, 244.96391f, 107.53104f, 256.53534f, 112.8583f, 268.08707f);
		p.cubicTo(129.97453f, 305.20215f, 145.87538f, 343.6789f, 163.34526f, 380.61655f);
		p.cubicTo(164.89566f, 383.69257f, 167.90315f, 381.7765f, 167.05621f, 379.36185f);
		
		paths.add(p);
		
		p = new Path();
		
		p.moveTo(116.41656f, 252.86874f);
		p.cubicTo(116.96546f, 252.14236f, 117.24943f, 251.33212f, 117.40884f, 250.54153f);
		p.cubicTo(116.8779f, 249.24911f, 113.78218f, 241.69997f, 110.82366f, 235.35117f);
		p.cubicTo(107.60464f, 228.44337f, 99.64679f, 212.15715f, 99.64679f, 212.15715f);
		p.cubicTo(99.646774f, 212.15715f, 93.70472f, 189.14851f, 91.0655f, 185.13115f);
		p.cubicTo(88.426285f, 181.11378f, 86.08679f, 176.747f, 84.436844f, 176.56462f);
		p.cubicTo(82.78691f, 176.38226f, 83.54314f, 181.21107f, 83.23515f, 185.15958f);
		p.cubicTo(82.92715f, 189.1081f, 84.89047f, 200.37706f, 87.58647f, 205.04305f);
		p.cubicTo(90.28245f, 209.70903f, 89.81437f, 208.09566f, 91.3387f, 210.5766f);
		p.cubicTo(92.86307f, 213.05757f, 95.73515f, 226.9214f, 98.81828f, 235.40816f);
		p.cubicTo(101.26081f, 242.1315f, 105.89442f, 253.18286f, 106.63561f, 254.66817f);
		p.cubicTo(106.65238f, 254.70178f, 106.68155f, 254.77917f, 106.69895f, 254.81425f);
		p.cubicTo(109.29856f, 255.3659f, 112.9001f, 255.69064f, 115.20338f, 254.01933f);
		p.cubicTo(115.69283f, 253.66415f, 116.10021f, 253.28738f, 116.41656f, 252.86874f);
		
		paths.add(p);
		
		p = new Path();
		
		p.moveTo(101.02197f, 235.18156f);
		p.cubicTo(101.47804f, 234.6943f, 101.79609f, 232.75131f, 101.31943f, 231.65182f);
		p.cubicTo(100.32873f, 229.36652f, 98.93649f, 222.20358f, 100.39938f, 224.21956f);
		p.cubicTo(101.53767f, 225.78825f, 103.22716f, 231.18736f, 103.33289f, 229.25209f);
		p.cubicTo(103.45558f, 227.00706f, 104.3997f, 223.81474f, 103.5009f, 221.74142f);
		p.cubicTo(103.04221f, 220.68338f, 102.70059f, 219.46675f, 102.62818f, 218.31407f);
		p.cubicTo(101.27578f, 215.53354f, 99.64677f, 212.15717f, 99.64677f, 212.15717f);
		p.cubicTo(99.64677f, 212.15717f, 93.704704f, 189.14853f, 91.06549f, 185.13116f);
		p.cubicTo(88.42628f, 181.11382f, 86.086784f, 176.74701f, 84.43684f, 176.56464f);
		p.cubicTo(82.7869f, 176.38226f, 83.54311f, 181.21109f, 83.23514f, 185.1596f);
		p.cubicTo(82.92714f, 189.10812f, 84.89047f, 200.37706f, 87.586464f, 205.04306f);
		p.cubicTo(90.28245f, 209.70905f, 89.814354f, 208.09567f, 91.33869f, 210.57663f);
		p.cubicTo(92.54474f, 212.53949f, 94.608604f, 221.61237f, 96.93895f, 229.52538f);
		p.cubicTo(96.94972f, 229.5246f, 96.96174f, 229.52338f, 96.97237f, 229.52243f);
		p.cubicTo(99.07309f, 229.33855f, 99.720604f, 229.35898f, 100.00363f, 232.59238f);
		p.cubicTo(100.21888f, 235.05151f, 100.66724f, 235.56058f, 101.02197f, 235.18156f);
		
		paths.add(p);
		
		
		return paths;
	}
}
