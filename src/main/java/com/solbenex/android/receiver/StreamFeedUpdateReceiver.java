/*
 * Refreshes the feed of every stream in the runtime store on a worker thread, then schedules the
 * next refresh at once on the receiving thread.
 */
package com.solbenex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.store.StreamsRuntimeStore;

public class StreamFeedUpdateReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive( final Context context, Intent intent )
    {
        Log.i( "StreamFeedUpdateReceiver#onReceive", "Updating streams' feeds." );
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                Streams streams = StreamsRuntimeStore.instance().getStreams();
                if ( null == streams )
                {
                    // No loaded streams means no work, but the next run is still scheduled below.
                    return;
                }

                // The size is read again on each pass, so the loop follows the list if its length
                // changes during the fetches.
                for ( int s = 0; s < streams.getStreams().size(); s++ )
                {
                    Stream stream = ( Stream ) streams.getStreams().elementAt( s );
                    FeedService.retrieveFeed( context, stream, false );
                }
            }
        } ).start();

        BackgroundUpdateService.scheduleStreamFeedUpdate( context );
    }

}
