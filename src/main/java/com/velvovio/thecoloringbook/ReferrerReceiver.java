/*
 * Receives an intent and reports its referrer extra through a tracker that is started, given the
 * page view, and dispatched within a single onReceive call.
 */
package com.velvovio.thecoloringbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

//Reports the "referrer" extra of the received intent as an analytics page view
public class ReferrerReceiver extends BroadcastReceiver {
    private GoogleAnalyticsTracker mTracker = null;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        mTracker = GoogleAnalyticsTracker.getInstance();
        // The tracker is started again on every broadcast, using the given context.
        mTracker.start("UA-00000000-0", context);
        
        // A missing extra is concatenated as "null", giving "/referrer/null".
        mTracker.trackPageView("/referrer/" + referrer);
        mTracker.dispatch();
    }

}
