/*
 * Stand-in for the analytics library's tracker: the library and its server can't be had here.
 * Once started, page views queue; dispatch hands each queued view on to the log, one line a view
 * with the account, and empties the queue; stop ends tracking until the next start.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> mQueue = new ArrayList<String>();
	private String mAccount;

	private GoogleAnalyticsTracker()
	{
	}

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public void start(String accountId, Context context)
	{
		mAccount = accountId;
	}

	public void trackPageView(String page)
	{
		if (mAccount != null)
			mQueue.add(page);
	}

	public void dispatch()
	{
		for (String page : mQueue)
			Log.i(TAG, mAccount + " pageview " + page);
		mQueue.clear();
	}

	public void stop()
	{
		mAccount = null;
		mQueue.clear();
	}
}
