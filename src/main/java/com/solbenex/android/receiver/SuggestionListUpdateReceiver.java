/*
 * Updates search hints on a worker thread when the broadcast arrives, and schedules the next
 * update straight away without waiting for the hint update to finish.
 */
package com.solbenex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.SearchService;

public class SuggestionListUpdateReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive( final Context context, Intent intent )
    {
        Log.i( "SuggestionListUpdateReceiver#onReceive", "Updating suggestion list." );
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                SearchService.updateSearchHints( context );
            }
        } ).start();
        // Called on every receipt, whatever the worker's outcome.
        BackgroundUpdateService.scheduleSuggestionListUpdate( context );
    }

}
