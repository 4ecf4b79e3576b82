/*
 * Launches the app's launcher activity under Robolectric and saves what its window shows to
 * target/launcher.png. launch reads the package manager's launch Intent, so it starts whatever
 * activity the manifest names, and idles the main looper before returning. screen draws the decor
 * view into a bitmap of its current size. ColorPageTest and LauncherTest both reuse launch and
 * screen.
 */
package com.velvovio.thecoloringbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The start: launches the manifest's launcher activity in Robolectric and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherScreenshot
{
	@Test
	public void screenshot() throws Exception
	{
		Bitmap bitmap = screen(launch().get());
		// The path is relative to the working directory; it is made absolute so the printed line
		// shows exactly where the file went.
		File file = new File("target/launcher.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launcher screenshot: " + file);
	}

	/** What the activity's window shows now. */
	static Bitmap screen(Activity activity)
	{
		View root = activity.getWindow().getDecorView();
		// The view must already be laid out, because createBitmap rejects a width or height of
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Starts the activity that the manifest names as launcher, as the home screen does. */
	static ActivityController<? extends Activity> launch() throws Exception
	{
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded by name from the manifest's launcher entry, so the test never names
		// the launcher class itself.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
		// Idling lets work posted during creation finish before callers look at the activity.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}
