/*
 * Robolectric tests of the launcher when only the demo is installed: which scene buttons are
 * locked and what they show, what tapping locked and open buttons starts, the options menu,
 * handing off to an installed full version, and install-referrer tracking. Analytics are checked
 * through the tracker class used here, which writes each dispatched page view to the log under its
 * tag; dispatched() parses those lines. open() launches with activity checking on, and tap() and
 * press() drive views and the latest dialog, idling the looper afterwards.
 */
package com.velvovio.thecoloringbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest
{
	/**
	 * Every scene button except Hot Air Balloon, which is open, and Open Space, which has its own
	 * checks.
	 */
	static final int[] LOCKED = {R.id.ButtonBackYard, R.id.ButtonBeachScene, R.id.ButtonBugPicnic, R.id.ButtonEaster,
		R.id.ButtonHalloween2010, R.id.ButtonIceberg, R.id.ButtonInTheBarn, R.id.ButtonOnTheMoon, R.id.ButtonSnowMan,
		R.id.ButtonSouthAfrica2010, R.id.ButtonSpringBird, R.id.ButtonUnderwaterScene, R.id.ButtonUpCloseTree};

	@Test
	public void demoOpensWithHotAirBalloonOnlyAndOpenSpaceBehindTheStar() throws Exception
	{
		Activity launcher = open().get();
		assertTrue(launcher instanceof TheColoringBook);
		assertTrue(Version.isDemoVersion(launcher));

		assertFalse(((LaunchButton)launcher.findViewById(R.id.ButtonHotAirBalloon)).mLocked);
		for (int id : LOCKED)
		{
			LaunchButton b = (LaunchButton)launcher.findViewById(id);
			assertTrue(b.mLocked);
			assertEquals(0xFF37474F, centre(b));   // the padlock's body
		}
		LaunchButton openSpace = (LaunchButton)launcher.findViewById(R.id.ButtonOpenSpace);
		assertTrue(openSpace.mLocked);
		assertEquals(0xFFFFC107, centre(openSpace));   // the star
	}

	static int centre(LaunchButton b)
	{
		// Reads the button's own bitmap rather than the screen, so the result does not depend on
		// layout.
		return b.mBitmap.getPixel(b.mBitmap.getWidth() / 2, b.mBitmap.getHeight() / 2);
	}

	/** Launches the app as on a device where the full version is not installed. */
	static ActivityController<? extends Activity> open() throws Exception
	{
		// With activity checks on, starting an Intent that no installed activity resolves fails;
		// they are turned off after launch so later starts, such as the store or mail, are
		// recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ActivityController<? extends Activity> launcher = LauncherScreenshot.launch();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		return launcher;
	}

	/** Taps the middle of a view of the launcher. */
	static void tap(Activity launcher, int id)
	{
		View v = launcher.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The window position plus half the view's size gives its centre; ColorPageTest.tap sends
		// the down and up events and idles 500 ms.
		ColorPageTest.tap(launcher, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
	}

	/** The page views that the tracker has dispatched to the log. */
	static List<String> dispatched()
	{
		List<String> views = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			views.add(item.msg.substring(item.msg.indexOf(" pageview ") + 10));
		return views;
	}

	static void press(int button)
	{
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ColorPageTest.idle();
	}

	@Test
	public void tapOnHotAirBalloonStartsItsPage() throws Exception
	{
		ActivityController<? extends Activity> controller = open();
		Activity launcher = controller.get();
		tap(launcher, R.id.ButtonHotAirBalloon);
		// The loading view shows as soon as a scene is tapped.
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.loading).getVisibility());
		assertTrue(dispatched().contains("/hotairballoonscene"));
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ColorPageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(R.raw.hotairballoonscene, started.getIntExtra("com.velvovio.thecoloringbook.SceneId", 0));

		// Going through a full leave-and-return cycle hides the loading view again.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.INVISIBLE, launcher.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void lockedSceneOffersTheUpgrade() throws Exception
	{
		Activity launcher = open().get();
		tap(launcher, R.id.ButtonIceberg);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Declining the upgrade closes the dialog and starts nothing.
		assertNull(shadowOf(launcher).getNextStartedActivity());

		tap(launcher, R.id.ButtonBackYard);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Accepting opens a store page for the full version's package.
		assertEquals("com.velvovio.thecoloringbookfull", store.getData().getQueryParameter("id"));
		assertTrue(dispatched().contains("/purchase"));
	}

	@Test
	public void ratingTheAppUnlocksOpenSpaceForGood() throws Exception
	{
		Activity launcher = open().get();
		tap(launcher, R.id.ButtonOpenSpace);
		press(DialogInterface.BUTTON_NEGATIVE);
		// Declining the rating leaves Open Space locked.
		assertTrue(((LaunchButton)launcher.findViewById(R.id.ButtonOpenSpace)).mLocked);

		tap(launcher, R.id.ButtonOpenSpace);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals("market://details?id=com.velvovio.thecoloringbook", store.getDataString());
		assertTrue(dispatched().contains("/rateapp"));
		// Accepting unlocks the button at once, and the next tap starts the Open Space scene.
		assertFalse(((LaunchButton)launcher.findViewById(R.id.ButtonOpenSpace)).mLocked);
		tap(launcher, R.id.ButtonOpenSpace);
		assertEquals(R.raw.openspacescene, shadowOf(launcher).getNextStartedActivity()
			.getIntExtra("com.velvovio.thecoloringbook.SceneId", 0));

		Activity again = open().get();
		// A fresh launcher still shows it unlocked, so the unlock outlives the activity instance.
		assertFalse(((LaunchButton)again.findViewById(R.id.ButtonOpenSpace)).mLocked);
	}

	@Test
	public void optionsMenuClosesSendsFeedbackAndShowsMoreTitles() throws Exception
	{
		Activity launcher = open().get();
		launcher.onOptionsItemSelected(ColorPageTest.menuItem(launcher, "Send Feedback"));
		Intent mail = shadowOf(launcher).getNextStartedActivity();
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Feedback On The Coloring Book", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		launcher.onOptionsItemSelected(ColorPageTest.menuItem(launcher, "More Titles"));
		assertEquals("market://search?q=pub:ExampleStudio", shadowOf(launcher).getNextStartedActivity().getDataString());
		assertTrue(dispatched().contains("/moretitles"));

		launcher.onOptionsItemSelected(ColorPageTest.menuItem(launcher, "Close Book"));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void demoHandsOffToAnInstalledFullVersionOrCarriesOnWithTheBanner() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Activity launcher = open().get();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// The banner is mainLayout's third child and sits flush with the layout's bottom.
		View banner = ((android.view.ViewGroup)launcher.findViewById(R.id.mainLayout)).getChildAt(2);
		assertTrue(banner instanceof com.google.ads.AdView);
		assertEquals(launcher.findViewById(R.id.mainLayout).getHeight(), banner.getBottom());

		ComponentName full = new ComponentName("com.velvovio.thecoloringbookfull", "com.velvovio.thecoloringbookfull.TheColoringBook");
		// With the full version's activity registered, launching the demo starts that activity
		// instead.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(full);
		ActivityController<? extends Activity> controller = open();
		assertEquals(full, shadowOf(controller.get()).getNextStartedActivity().getComponent());
		// The hand-off page view is only queued at this point; nothing writes it to the log yet.
		assertFalse(dispatched().contains("/started full from demo"));

		controller.pause().stop().destroy();   // onDestroy dispatches what is queued and stops the tracker
		assertTrue(dispatched().contains("/started full from demo"));
		// After stop the tracker has no account, so this page view is dropped and dispatch logs
		// nothing.
		GoogleAnalyticsTracker.getInstance().trackPageView("/after stop");
		GoogleAnalyticsTracker.getInstance().dispatch();
		assertFalse(dispatched().contains("/after stop"));
	}

	@Test
	public void installReferrerBroadcastIsTracked()
	{
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
		// Without a referrer extra, the page view records the text "null".
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		// Idling lets the broadcast receivers run before the log is read.
		ColorPageTest.idle();
		assertEquals(List.of("/referrer/utm_source=shop", "/referrer/null"), dispatched());
	}
}
