/*
 * Robolectric tests drive the colouring page for the Hot Air Balloon scene the way a user would.
 * The @Before method opens the launcher, clicks the balloon button and builds ColorPageActivity
 * from the Intent that the click started, then lays it out and shows it. Helpers send taps, back
 * presses and menu choices, and idle the main looper so that posted work finishes before each
 * assertion. Assertions read the activity's fields (mSwitcher, mScene, mPaintView) and window
 * pixels from LauncherScreenshot.screen. The static helpers tap, menuItem, idle and fingerUp are
 * shared with LauncherTest.
 */
package com.velvovio.thecoloringbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.velvovio.coloring.Colorable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.velvovio.coloring.ColoringRulesTest.color;
import static org.robolectric.Shadows.shadowOf;

/** The colouring page, opened as the launcher's tap on Hot Air Balloon opens it, on a 470x320 landscape screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class ColorPageTest
{
	static final int WHITE = 0xFFFFFFFF;
	static final int RED = 0xFFEF2929;   // the brush's first colour

	ColorPageActivity page;

	@Before
	public void openHotAirBalloon() throws Exception
	{
		// Going through the launcher gives the page exactly the Intent extras that a real tap
		// produces, instead of a hand-built Intent.
		Activity launcher = LauncherTest.open().get();
		launcher.findViewById(R.id.ButtonHotAirBalloon).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		// setup runs create, start and resume; visible attaches the window, so views get laid out
		// and pixels can be read.
		page = Robolectric.buildActivity(ColorPageActivity.class, intent).setup().visible().get();
		idle();
	}

	static void idle()
	{
		// Runs every task already queued on the main looper without moving the clock, so delayed
		// posts still wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(float x, float y)
	{
		tap(page, x, y);
	}

	/** A finger down and up at a point of the window, as a quick tap. */
	static void tap(Activity activity, float x, float y)
	{
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the clock 500 ms also runs delayed posts that the tap triggered, so callers
		// can assert on the settled state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	void back()
	{
		// A down then an up event make one full back press; idling afterwards lets the resulting
		// view switch or finish take effect.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	MenuItem menuItem(String title)
	{
		return menuItem(page, title);
	}

	/** The options menu's item of that title, as the menu shows it now. */
	static MenuItem menuItem(Activity activity, String title)
	{
		// A fresh RoboMenu is filled on each call, so items that come and go with the activity's
		// state, such as the save item with storage, show as they are now; the method returns null
		// when no title matches.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title))
				return menu.getItem(i);
		return null;
	}

	void choose(String title)
	{
		page.onOptionsItemSelected(menuItem(title));
		idle();
	}

	int pixel(int x, int y)
	{
		// Redraws the whole window on every call, so each pixel read reflects the latest painting.
		return LauncherScreenshot.screen(page).getPixel(x, y);
	}

	Colorable balloon()
	{
		// The scene's first colorable, which the balloon helpers and the balloon test points refer
		// to.
		return page.mScene.mColorables.get(0);
	}

	/** Opens the balloon (scene rect 39..215 x 86..262) in the painting view (470x320, path 200x200). */
	void paintBalloon()
	{
		// The point is the centre of the balloon's scene rect: (39 + 215) / 2 = 127 and (86 + 262)
		// / 2 = 174.
		tap(127, 174);
	}

	@Test
	public void sceneShowsBackgroundAndColorablesFromItsFile()
	{
		assertSame(page.mScene, page.mSwitcher.getCurrentView());
		assertEquals(2, page.mScene.mColorables.size());
		assertEquals(180f, balloon().mSceneWidth, 0);
		assertEquals(0xFF4FC3F7, pixel(20, 40));   // hotairballoonscene
		assertEquals(WHITE, pixel(127, 120));   // the balloon, drawn white
	}

	@Test
	public void fingerUpOnColorableOpensItForPainting()
	{
		// This point lies outside both colorables, so the switcher stays on the scene.
		tap(240, 30);
		assertSame(page.mScene, page.mSwitcher.getCurrentView());
		// This point lies in the second colorable, so the page switches to painting that one.
		tap(340, 160);
		assertSame(page.mPaintView, page.mSwitcher.getCurrentView());
		assertSame(page.mScene.mColorables.get(1), page.mPaintView.mColorable);
	}

	@Test
	public void paletteGrowsPicksAColourAndShrinks()
	{
		paintBalloon();
		// Tapping the small palette in the corner makes it big.
		tap(30, 30);
		assertFalse(page.mPaintView.mPalette.isPaletteSmall());
		// A miss on the big palette leaves it big and keeps the brush's first colour, in line with
		// getColorAt returning the old colour on a miss.
		tap(15, 195);   // between the spots
		assertFalse(page.mPaintView.mPalette.isPaletteSmall());
		assertEquals(RED, page.mPaintView.mBrush.getBrushColor());
		// With the big palette drawn at (5, 5), spot 1's centre (151.36, 60.25) lands at about
		// (156, 65) on screen; picking it sets the brush and shrinks the palette.
		tap(156, 65);   // spot 1 of the big palette at (5, 5)
		assertTrue(page.mPaintView.mPalette.isPaletteSmall());
		assertEquals(0xFF95D300, page.mPaintView.mBrush.getBrushColor());
	}

	@Test
	public void nextColourCyclesTheFourPalettes()
	{
		paintBalloon();
		int[] first = {0xFFEF98AA, 0xFF1FCECB, 0xFFFFFF99, 0xFFFF7A00};
		for (int colour : first)
		{
			// Each tap on the next-colour button moves to the following palette; spot 0's colour
			// is read at its centre, with 0 as the fallback.
			tap(80, 25);
			assertEquals(colour, page.mPaintView.mPalette.getColorAt(98.65f, 41.96f, 0));
		}
		assertEquals(0, page.mPaintView.mBrush.getLeft());   // the button's touch stops there
	}

	@Test
	public void tapPaintsOnlyTheTopmostRegionThere()
	{
		paintBalloon();
		// If the 200-unit path fills a 320 px square centred in the 470 px width (75 px on each
		// side), the scale is 1.6: (235 - 75) / 1.6 = 100 and 128 / 1.6 = 80.
		tap(235, 128);   // path (100, 80): the stripe over the envelope
		assertEquals(WHITE, color(balloon(), 0));
		assertEquals(WHITE, color(balloon(), 1));
		// Only region 2 turns red, though lower regions may also contain the point, which shows
		// that only the topmost hit is painted.
		assertEquals(RED, color(balloon(), 2));
		// Likewise 285 / 1.6 = 178; this time region 1 takes the colour and region 0 stays white.
		tap(235, 285);   // path (100, 178): the basket
		assertEquals(RED, color(balloon(), 1));
		assertEquals(WHITE, color(balloon(), 0));
	}

	@Test
	public void backReturnsToThePaintedSceneThenLeaves()
	{
		paintBalloon();
		tap(235, 128);
		// The first back press leaves painting for the scene without finishing the activity; the
		// second one finishes it.
		back();
		assertSame(page.mScene, page.mSwitcher.getCurrentView());
		assertFalse(page.isFinishing());
		// The scene itself now draws the stripe in the colour picked while painting.
		assertEquals(RED, pixel(127, 156));   // the stripe, in the scene
		back();
		assertTrue(page.isFinishing());
	}

	@Test
	public void whiteOutClearsTheColorableOrTheWholeScene()
	{
		paintBalloon();
		tap(235, 128);
		// Chosen while painting, White Out resets only the open colorable.
		choose("White Out");
		assertEquals(WHITE, color(balloon(), 2));

		tap(235, 128);
		back();
		tap(340, 160);   // the cloud
		tap(164, 176);   // path (70, 110): its first region
		back();
		assertEquals(RED, color(page.mScene.mColorables.get(1), 0));
		// Chosen on the scene, White Out resets every colorable, here both the balloon and the
		// cloud.
		choose("White Out");
		assertEquals(WHITE, color(balloon(), 2));
		assertEquals(WHITE, color(page.mScene.mColorables.get(1), 0));
	}

	@Test
	public void saveWritesTheSceneAsJpegIntoANewGalleryEntry()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, the menu leaves out the save item, so menuItem returns null.
		assertNull(menuItem("Save to Image Gallery"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver resolver = shadowOf(page.getContentResolver());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Registering a stream at the URI that the first insert is expected to get captures the
		// bytes the page writes.
		resolver.registerOutputStream(Uri.parse("content://media/external/images/media/1"), jpeg);
		choose("Save to Image Gallery");
		assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
		// Decoding the captured bytes proves that a whole image was written, at the 470 px window
		// width.
		Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
		assertEquals(470, saved.getWidth());
		assertEquals("Your creation has been saved to the phone's image gallery!", ShadowToast.getTextOfLatestToast());

		// The second save is expected at media/2; this stream throws on close, so the page must
		// show its failure toast.
		resolver.registerOutputStream(Uri.parse("content://media/external/images/media/2"), new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException
			{
				throw new IOException("storage full");
			}
		});
		choose("Save to Image Gallery");
		assertEquals("Your creation couldn't be saved to the gallery :(", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeThisPageFinishes()
	{
		choose("Close This Page");
		assertTrue(page.isFinishing());
	}

	@Test
	public void sceneRectsAreLetterboxedInWideAndTallViews()
	{
		Scene scene = page.mScene;
		scene.layout(0, 0, 960, 400);   // wide: scale 1.379, centred 149 to the right
		assertSame(scene.mColorables.get(1), fingerUp(scene, 600, 150));
		// No colorable's scaled rect holds this point, so the handler never runs and null is
		// returned.
		assertNull(fingerUp(scene, 200, 150));
		// The view is now placed 100 px lower, yet the same view-relative point still picks the
		// cloud, so the hit test must not add the view's top.
		scene.layout(0, 100, 960, 500);   // the same, placed below other content
		assertSame(scene.mColorables.get(1), fingerUp(scene, 600, 150));
		scene.layout(0, 0, 300, 600);   // tall: scale 0.625, centred 209 down
		// In the tall layout the scene is shrunk and centred vertically; (80, 300) falls in the
		// balloon, and (80, 100) lies above the scene.
		assertSame(balloon(), fingerUp(scene, 80, 300));
		assertNull(fingerUp(scene, 80, 100));
	}

	static Colorable fingerUp(Scene scene, float x, float y)
	{
		// A one-element array lets the lambda store the pick; it stays null when nothing is
		// selected.
		Colorable[] picked = new Colorable[1];
		scene.setOnColorableSelectedHandler(c -> picked[0] = c);
		// Only ACTION_UP is sent, since selection happens when the finger lifts.
		scene.onTouch(scene, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		return picked[0];
	}
}
