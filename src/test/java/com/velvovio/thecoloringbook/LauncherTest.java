package com.velvovio.thecoloringbook;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest
{
	static final int[] LOCKED = {R.id.ButtonBackYard, R.id.ButtonBeachScene, R.id.ButtonBugPicnic, R.id.ButtonEaster,
		R.id.ButtonHalloween2010, R.id.ButtonIceberg, R.id.ButtonInTheBarn, R.id.ButtonOnTheMoon, R.id.ButtonSnowMan,
		R.id.ButtonSouthAfrica2010, R.id.ButtonSpringBird, R.id.ButtonUnderwaterScene, R.id.ButtonUpCloseTree};

	@Test
	public void demoOpensWithHotAirBalloonOnlyAndOpenSpaceBehindTheStar() throws Exception
	{
		Activity launcher = LauncherScreenshot.launch();
		assertTrue(launcher instanceof TheColoringBook);
		assertTrue(Version.isDemoVersion(launcher));

		assertFalse(((LaunchButton)launcher.findViewById(R.id.ButtonHotAirBalloon)).mLocked);
		int padlock = 0;
		for (int id : LOCKED)
		{
			LaunchButton b = (LaunchButton)launcher.findViewById(id);
			assertTrue(b.mLocked);
			padlock = centre(b);
		}
		LaunchButton openSpace = (LaunchButton)launcher.findViewById(R.id.ButtonOpenSpace);
		assertTrue(openSpace.mLocked);
		assertEquals(0xFF37474F, padlock);   // the padlock's body
		assertEquals(0xFFFFC107, centre(openSpace));   // the star
	}

	static int centre(LaunchButton b)
	{
		return b.mBitmap.getPixel(b.mBitmap.getWidth() / 2, b.mBitmap.getHeight() / 2);
	}
}
