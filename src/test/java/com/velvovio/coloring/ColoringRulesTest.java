/*
 * Robolectric tests with native graphics check two colouring rules. Palette maps a touch point to
 * the colour of the spot under it, and returns the colour passed in when no palette info is set or
 * the point misses every spot. Colorable, once laid out, scales view points back into its path
 * units and paints the region found there. The static color helper reads one region's current
 * paint colour, and ColorPageTest imports it.
 */
package com.velvovio.coloring;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringRulesTest
{
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void paletteGivesEachSpotsColourAndKeepsTheOldOneOnAMiss()
	{
		Palette palette = new Palette(context);
		// With no PaletteInfo set, the third argument comes back unchanged, so 7 is only a
		// fallback marker here, not a real colour.
		assertEquals(7, palette.getColorAt(98.65f, 41.96f, 7));   // no palette info

		PaletteInfo info = new PaletteInfo();
		info.id = com.velvovio.thecoloringbook.R.drawable.palette;
		for (int i = 0; i < 7; i++)
			info.colors[i] = 0xFF000010 + i;
		palette.setPaletteInfo(info);
		// the centre of each spot, in the big palette's 200x200 view
		float[][] spots = {{98.65f, 41.96f}, {151.36f, 60.25f}, {178.94f, 109.16f}, {154.44f, 158.48f},
			{96.31f, 156.09f}, {46.37f, 59.23f}, {106.92f, 103.15f}};
		for (int i = 0; i < 7; i++)
			assertEquals(info.colors[i], palette.getColorAt(spots[i][0], spots[i][1], 7));
		// The point (10, 190) lies in a corner outside every spot, so the fallback 7 is returned.
		assertEquals(7, palette.getColorAt(10, 190, 7));
	}

	@Test
	public void colorableScalesViewPointsIntoPathUnits() throws Exception
	{
		// a 200x100 box: region 0 is the whole box, region 1 its right half on top
		String xml = "<colorable path-xoffset='0' path-yoffset='0' path-width='200' path-height='100'"
			+ " scene-xoffset='0' scene-yoffset='0' scene-width='200' scene-height='100'>"
			+ "<path><moveto x='0' y='0'/><lineto x='200' y='0'/><lineto x='200' y='100'/><lineto x='0' y='100'/></path>"
			+ "<path><moveto x='100' y='0'/><lineto x='200' y='0'/><lineto x='200' y='100'/><lineto x='100' y='100'/></path>"
			+ "</colorable>";
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		Colorable colorable = new Colorable(element, context);
		// The view is 400 wide for a 200-wide path and 50 high for a 100-high path, so a view
		// point maps back as x / 2 and y * 2.
		colorable.layout(0, 0, 400, 50);   // x doubled, y halved

		// Path point (75, 80) lies only in region 0, because region 1 starts at x = 100, so region
		// 1 keeps its initial white.
		colorable.paintIfPathContains(0xFF0000FF, 150, 40);   // path (75, 80)
		assertEquals(0xFF0000FF, color(colorable, 0));
		assertEquals(0xFFFFFFFF, color(colorable, 1));
		// Path point (150, 80) lies in both regions, but only region 1, the later path drawn on
		// top, takes green, and region 0 keeps its blue.
		colorable.paintIfPathContains(0xFF00FF00, 300, 40);   // path (150, 80)
		assertEquals(0xFF00FF00, color(colorable, 1));
		assertEquals(0xFF0000FF, color(colorable, 0));
	}

	public static int color(Colorable c, int region)
	{
		// The cast assumes each layer of mDrawable is a ShapeDrawable, and region is used directly
		// as the layer index.
		return ((ShapeDrawable)c.mDrawable.getDrawable(region)).getPaint().getColor();
	}
}
