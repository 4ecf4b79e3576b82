/*
 * A landscape, full-screen activity that shows one colouring scene, loaded from the XML resource
 * id passed in the launch intent. A ViewSwitcher holds the scene at index 0 and the painting view
 * at index 1, and showNext flips between them. Picking a colourable in the scene hands it to the
 * painting view and flips forward. Finishing painting, by callback or Back, flips back. The
 * options menu can white out the current view, close the page, or save the scene as a JPEG to the
 * image gallery.
 */
package com.velvovio.thecoloringbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.velvovio.coloring.Colorable;
import com.velvovio.coloring.PaintColorableView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ColorPageActivity extends Activity implements OnFinishedPaintingHandler, OnColorableSelectedHandler
{    
	static private final int QUIT_ID = 0;
	static private final int CLEARCOLORABLE_ID = 1;
	static private final int SAVECREATION_ID = 2;
	
    /**
     * Built by loadSceneFromResource and then added to the switcher, so loading has to come first.
     */
    Scene mScene = null;
    ViewSwitcher mSwitcher = null;
    PaintColorableView mPaintView = null;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		
		// Back only returns to the scene while the painting view is showing; from the scene it
		// falls through to the default, which leaves the activity.
		if (mSwitcher.getCurrentView() == mPaintView && keyCode == KeyEvent.KEYCODE_BACK)
		{
			onFinishedPainting();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		
        return handled;
	}




	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ScreenOrientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        //Fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature must be requested before setContentView is called below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Load scene
        Bundle extras = getIntent().getExtras();        
        // The launching intent must carry this extra, since getExtras gives no bundle without
        // extras.
        int sceneid = extras.getInt("com.velvovio.thecoloringbook.SceneId");
        
        loadSceneFromResource(sceneid);
        
        //Setup views
        setContentView(R.layout.coloring);
        
        mPaintView = new PaintColorableView(this);
        mSwitcher = findViewById(R.id.viewswitcher);
        
        // Added in order without an index, since adding at or before the displayed index moves
        // it on: the scene at 0 is shown first, and showNext toggles between the two children.
        mSwitcher.addView(mScene);
        mSwitcher.addView(mPaintView);        
    }
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, CLEARCOLORABLE_ID, 0, "White Out").setCheckable(true);
		
		// The save item appears only while external storage is mounted.
		if (isSdCardAvailable())
			menu.add(0, SAVECREATION_ID, 0, "Save to Image Gallery").setCheckable(true);

		menu.add(0, QUIT_ID, 0, "Close This Page").setCheckable(true);
		return true;		
	}

    
	static public boolean isSdCardAvailable()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	private void writeImage()
	{
	    ContentValues values = new ContentValues(3);
	    values.put(MediaStore.Images.Media.DISPLAY_NAME, "The Coloring Book");
	    values.put(MediaStore.Images.Media.DESCRIPTION, "A Coloring Book Creation");
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    // The gallery entry is created first; its Uri is then opened for the image bytes.
	    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    
	    boolean success = false;
	    
	    try (OutputStream outStream = getContentResolver().openOutputStream(uri))
	    {
			// The scene is redrawn into an off-screen bitmap at its current size, then written as
			// JPEG at quality 75.
			Bitmap bitmap = Bitmap.createBitmap(mScene.getWidth(), mScene.getHeight(), Bitmap.Config.ARGB_8888);		
			Canvas canvas = new Canvas(bitmap);
			mScene.onDraw(canvas);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
			
			success = true;
	    }
	    catch(Exception e)
	    {
	    	success = false;
	    }
	    
	    // Any exception while writing leads to the failure message. The try closes the stream
	    // before its catch runs, so a failing close clears success too.
	    CharSequence text = "Your creation couldn't be saved to the gallery :(";
	    
	    if (success)
	    	text = "Your creation has been saved to the phone's image gallery!";

	    Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
	    toast.show();
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case QUIT_ID:
				finish();
				break;
			case CLEARCOLORABLE_ID:
				// White Out applies to whichever view is on screen: the colourable being painted,
				// or the whole scene.
				if (mSwitcher.getCurrentView() == mPaintView)
					mPaintView.mColorable.whiteOut();
				else
					mScene.whiteOut();
				break;
			case SAVECREATION_ID:
				writeImage();
				break;
		}
		// Always returns false, even for handled items.
		return false;
	}
	

	public void onFinishedPainting()
	{	
		mSwitcher.showNext();
		
		Colorable colorable = mPaintView.mColorable;
		// Sets the drawable's bounds back to the colourable's scene size, truncated to int, before
		// the scene draws it again.
		colorable.mDrawable.setBounds(0, 0, (int)colorable.mSceneWidth, (int)colorable.mSceneHeight);
	}

	public void OnColorableSelected(Colorable colorable)
	{
		mPaintView.setColorable(colorable);
		// Flips from the scene at index 0 to the painting view.
		mSwitcher.showNext();
	}

	private void loadSceneFromResource(int rid)
	{
		try (InputStream inputstream = getResources().openRawResource(rid))
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringComments(true);
			dbf.setCoalescing(true);
			dbf.setNamespaceAware(false);
			dbf.setValidating(false);
			DocumentBuilder parser = dbf.newDocumentBuilder();
			Document document = parser.parse(inputstream);
			
			// Only the last scene element found is kept, since each pass replaces mScene.
			NodeList scenes = document.getElementsByTagName("scene");
			
			int numscenes = scenes.getLength();
			
			for(int i = 0; i < numscenes; i++)
			{
				Element scene = (Element)scenes.item(i);
				
				mScene = new Scene(scene, this);
				mScene.setOnColorableSelectedHandler(this);
			}			
		}
		catch(ParserConfigurationException e)
		{
		}
		catch(SAXException e)
		{
		}
		catch(IOException e)
		{
		}

	}
}
