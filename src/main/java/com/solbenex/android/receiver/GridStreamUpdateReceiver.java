/*
 * On each broadcast it starts a grid category download through CategoryService. It then books the
 * next run with BackgroundUpdateService, so every delivery keeps the periodic update going.
 */
package com.solbenex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.category.CategoryService;

public class GridStreamUpdateReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive( final Context context, Intent intent )
    {
        Log.i( "GridStreamUpdateReceiver#onReceive", "Updating grid streams." );
        // The download runs on its own thread inside CategoryService.
        CategoryService.retrieveGridCategories( context );

        // The next update is scheduled whether or not this one finishes.
        BackgroundUpdateService.scheduleGridStreamUpdate( context );
    }

}
