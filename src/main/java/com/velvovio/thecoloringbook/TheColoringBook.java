/*
 * Launcher screen that lists coloring scenes as buttons, locks all but one in the demo build, and
 * starts the coloring activity for the chosen scene. Every button goes through
 * setupLauncherButton, which records a Page pairing the button id with the scene's raw resource
 * and its unlocked state; onClick later looks that Page up by view id. In the demo build one extra
 * scene can be unlocked by rating the app, and that choice is saved in shared preferences so it
 * holds on later launches. The same build tries to hand off to an installed full version and shows
 * a banner ad. Analytics page views are sent for scene launches, purchases, ratings and the
 * more-titles screen.
 */
package com.velvovio.thecoloringbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Vector;

public class TheColoringBook extends Activity implements View.OnClickListener {

	/**
	 * Menu item ids start at Menu.FIRST so they stay distinct from the dialog ids, which live in a
	 * separate numbering used by showDialog.
	 */
	private static final int QUIT_ID = Menu.FIRST;
	private static final int DIALOG_UPGRADE = 0;	
	private static final int DIALOG_RATE = 1;
	private static final int FEEDBACK_ID = Menu.FIRST +1;
	private static final int MORETITLES_ID = Menu.FIRST + 2;
	
	public static final String PREFS_NAME = "TheColoringBookFile";
	
	private View mLoading;
	private LaunchButton mRateButton;
	private GoogleAnalyticsTracker mTracker;
		
	@Override
    public void onCreate(Bundle savedInstanceState)
	{		
        super.onCreate(savedInstanceState);
        
        // remove the title for the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before setContentView; the platform rejects
        // feature requests once content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.setContentView(R.layout.launcher);
        
        // setup all the buttons
        this.setupLauncherButton(R.id.ButtonHotAirBalloon, R.raw.hotairballoonscene, true);
        // Only the hot air balloon scene is always playable; every other scene unlocks only when
        // the package is the full version.
        this.setupLauncherButton(R.id.ButtonBackYard, R.raw.backyard, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonBeachScene, R.raw.beachscene, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonBugPicnic, R.raw.bugpicnic, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonEaster, R.raw.easter, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonHalloween2010, R.raw.halloween2010scene, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonIceberg, R.raw.icebergscene, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonInTheBarn, R.raw.inthebarnscene, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonOnTheMoon, R.raw.onthemoonscene, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonSnowMan, R.raw.snowmanscene, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonSouthAfrica2010, R.raw.southafrica2010, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonSpringBird, R.raw.springbird, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonUnderwaterScene, R.raw.underwaterscene, !Version.isDemoVersion(this));
        this.setupLauncherButton(R.id.ButtonUpCloseTree, R.raw.upclosetreescene, !Version.isDemoVersion(this));
        
        // Setup rate button
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int rated = settings.getInt("HasRatedApp", 0);
        
        // The open space scene is playable in the full build or once HasRatedApp is non-zero.
        this.mRateButton = setupLauncherButton(R.id.ButtonOpenSpace, R.raw.openspacescene, !Version.isDemoVersion(this) | rated!=0);
        if( this.mRateButton.mLocked )
        {
        	this.mRateButton.loadBitmapFromId(R.drawable.star, 60, 60);
        	// While locked, this button asks for a rating instead of going through onClick, so it
        	// never shows the upgrade dialog.
        	this.mRateButton.setOnClickListener( new View.OnClickListener() {		@Override
        	public void onClick(View v) {
        		showDialog(DIALOG_RATE);
        	}

        	 });
        }
        
        // Setup tracking
        this.mTracker = GoogleAnalyticsTracker.getInstance();
        this.mTracker.start("UA-XXXXXXXX-X", this);

        this.mLoading = findViewById(R.id.loading);
        this.mLoading.setVisibility(View.INVISIBLE);
        
        // TODO - Is there an easier way to determine if we are the full version?
        // It would be easiest if this wasn't even generated in the demo project
        if( Version.isDemoVersion(this) )
        {
        	Intent myIntent = new Intent();
        	// If the full version is installed, the demo launches it right away; when it is absent
        	// the exception is ignored and the demo carries on.
        	myIntent.setClassName("com.velvovio.thecoloringbookfull", "com.velvovio.thecoloringbookfull.TheColoringBook");
        	try
        	{
        		startActivity(myIntent);
        		mTracker.trackPageView("/started full from demo");
        	}
        	catch( ActivityNotFoundException e) {}
        }
        
        // Add the advertising
        if( Version.isDemoVersion(this) )
        {
        	// Create the adView
        	AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			// Add the adView to the layout
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        																		RelativeLayout.LayoutParams.WRAP_CONTENT);
        	// Pins the banner to the bottom center of the root RelativeLayout, above the scene
        	// buttons.
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	adView.setLayoutParams(params);
        	RelativeLayout layout = findViewById(R.id.mainLayout);
        	layout.addView(adView);
        	
        	// Initiate a generic request to load it with an ad
        	adView.loadAd(new AdRequest());
        }
        
        // onResume follows onCreate and hides this indicator again, so it does not stay visible on
        // first start.
        this.mLoading.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Links a launcher button's view id to the raw scene resource it opens and to whether it may
	 * be played now.
	 */
	class Page
	{
		Integer mImageID;
		boolean mPlayable;
		Integer mRawID;
	
		public Page( Integer image, int rawid, boolean playable )
		{
			mImageID = image;
			mPlayable = playable;
			this.mRawID = rawid;
		}
	}
	
	/**
	 * Wires the click handler, sets the lock state, and frees the lock bitmap of an unlocked
	 * button. Any failure, such as a missing view or a different view type, is swallowed, leaving
	 * the result null. The Page is recorded either way so onClick can still find it.
	 */
	protected LaunchButton setupLauncherButton( int imageID, int rawID, boolean playable)
	{
		LaunchButton b = null;
    	try
    	{
    		
    		this.findViewById(imageID).setOnClickListener(this);
    		b = this.findViewById(imageID);
    		b.mLocked = !playable;
    		// release the lock picture of an unlocked button
    		if( !b.mLocked)
    		{
	    		// TODO - Is this the right way to do it??
	    		b.mBitmap.recycle();
	    		b.mBitmap = null;
    		}
    	}
    	catch( Exception e ) {}

    	mPages.add(new Page( imageID, rawID, playable));
    	
    	return b;
	}
	
	/**
	 * Called by the platform the first time showDialog is used with an id; later calls with the
	 * same id reuse the dialog it returns.
	 */
	protected Dialog onCreateDialog( int id ) 
	{
        Dialog dialog = null; 
        switch(id) 
        {
	        case DIALOG_UPGRADE:
	        	dialog = createUpgradeDialog();
	            break;
	        case DIALOG_RATE:
	        	dialog = this.createRateDialog();
	            break;
            default: 
                dialog = null;
        }
        return dialog;
	}

	/* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        menu.add(0, QUIT_ID, 0, "Close Book");
        menu.add(0, FEEDBACK_ID, 0, "Send Feedback");
        menu.add(0, MORETITLES_ID, 0, "More Titles");

        return true;
    }

    protected void onDestroy()
    {
    	super.onDestroy();
    	// Sends any queued page views before the tracker stops, so events recorded just before
    	// closing are not held back.
    	this.mTracker.dispatch();
    	this.mTracker.stop();
    }
    
    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case QUIT_ID:
            this.finish();
            break;
        case FEEDBACK_ID:
            Intent mailto = new Intent(Intent.ACTION_VIEW, 
                    Uri.parse("mailto:feedback@coloringstudio.example"));
            mailto.putExtra( Intent.EXTRA_SUBJECT, "Feedback On The Coloring Book");
            this.startActivity(mailto);
            break;
        case MORETITLES_ID:
        	this.showMoreTitles();
        	break;
        }
        return false;
    }
    
    protected void onResume()
    {
    	super.onResume();
    	// Hides the loading indicator shown by onClick when the user comes back from a scene.
    	this.mLoading.setVisibility(View.INVISIBLE);
    }

	public void onClick(View v)
	{
		int id = v.getId();
		
		for( Page p : this.mPages )
		{
			// Matches the clicked view id to its Page; the break means only the first match
			// counts.
			if( p.mImageID.intValue() == id )
			{
				if( !p.mPlayable )
				{
					this.showDialog(DIALOG_UPGRADE);
				}
				else 
				{
					trackPageView(id);
					this.mLoading.setVisibility(View.VISIBLE);
			
					Intent intent = new Intent( this, ColorPageActivity.class);
					// The raw scene resource id travels under this extra key, which
					// ColorPageActivity reads to build the scene.
					intent.putExtra("com.velvovio.thecoloringbook.SceneId", p.mRawID);
					startActivity( intent );
				}
				break;
			}
		}
	}

	// Create a list of all of the pages
	private Vector<Page> mPages = new Vector<Page>();
	
	private void purchaseFull()
	{
		this.mTracker.trackPageView("/purchase");
		this.mTracker.dispatch();
		startActivity( new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=com.velvovio.thecoloringbookfull&referrer=utm_source%3DInApp%26utm_medium%3DDialog%26utm_campaign%3DUpgrade")));
	}
	
	protected void rateApp()
	{
		startActivity( new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=com.velvovio.thecoloringbook")));
		
		this.mTracker.trackPageView("/rateapp");
		this.mTracker.dispatch();

		// Unlocking here changes only this run's in-memory state; the preference saved below makes
		// the unlock hold when onCreate runs again.
		this.mRateButton.mLocked = false;
		this.mRateButton.invalidate();
		// Replaces the rate-dialog listener so later taps reach onClick and open the scene.
		this.mRateButton.setOnClickListener(this);
		
		// Change the state for this button
		for( Page p : this.mPages )
		{
			// Compares by value because the Integer unboxes against the int id.
			if( p.mImageID == this.mRateButton.getId() )
			{
				p.mPlayable = true;
			}
		}
		
		// Save this info to the app
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("HasRatedApp",1);
        // Once saved, the next onCreate reads HasRatedApp as 1 and sets the open space button up
        // as playable.
        editor.commit();
	}
	
	private void showMoreTitles()
	{
		this.mTracker.trackPageView("/moretitles");
		this.mTracker.dispatch();
		
		startActivity( new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://search?q=pub:ExampleStudio")));
	}
	
	private void trackPageView(Integer id)
	{
		// Maps each scene button to its tracking path; an unknown id returns below without sending
		// anything.
		if( R.id.ButtonBackYard == id ) mTracker.trackPageView( "/backyardscene");
		else if( R.id.ButtonBeachScene == id ) mTracker.trackPageView( "/beachscene" );
		else if( R.id.ButtonHotAirBalloon == id ) mTracker.trackPageView( "/hotairballoonscene");
		else if( R.id.ButtonIceberg == id) mTracker.trackPageView( "/icebergscene");
		else if( R.id.ButtonInTheBarn == id) mTracker.trackPageView( "/inthebarnscene");
		else if( R.id.ButtonOnTheMoon == id) mTracker.trackPageView( "/onthemoonscene");
		else if( R.id.ButtonOpenSpace == id) mTracker.trackPageView( "/openspacescene");
		else if( R.id.ButtonUnderwaterScene == id) mTracker.trackPageView( "/underwaterscene");
		else if( R.id.ButtonUpCloseTree == id) mTracker.trackPageView( "/upclosetreescene");
		else if( R.id.ButtonSnowMan == id ) mTracker.trackPageView( "/snowmanscene");
		else if( R.id.ButtonSouthAfrica2010 == id) mTracker.trackPageView( "/southafrica2010");
		else if( R.id.ButtonHalloween2010 == id) mTracker.trackPageView("/halloween2010");
		else if( R.id.ButtonEaster == id) mTracker.trackPageView( "/easter");
		else if( R.id.ButtonBugPicnic == id) mTracker.trackPageView( "/bugpicnic");
		else if( R.id.ButtonSpringBird == id) mTracker.trackPageView( "/springbird");
		else
		{
			return;
		}
		
		mTracker.dispatch();
	}
	
	/**
	 * @return The rating dialog for the user to earn full version
	 */
	private Dialog createRateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Unlock This Page")
			   .setMessage("We'll unlock this page for you if you rate our application in the market.")
		       .setCancelable(false)
		       .setPositiveButton("Rate the App", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        	   // The unlock runs as soon as the rating screen is opened, whether or not a
		        	   // rating is given.
		        	   rateApp();
		           }
		       })
		       .setNegativeButton("No, maybe later", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		return builder.create();

		
	}
	
	/**
	 * @return The upgrade dialog for earning the full version
	 */
	private Dialog createUpgradeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Advantages of the Full Version")
			   .setMessage("The full version includes 15 scenes and nearly 100 different cartoon charachters that your child can color.")
		       .setCancelable(false)
		       .setPositiveButton("Yes, Upgrade Me!", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                // Sends the user to the full version's store page.
		                purchaseFull();
		           }
		       })
		       .setNegativeButton("No, maybe later", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		return builder.create();

	}
}
