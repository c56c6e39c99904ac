/*
 * Checks the user's followed streams for new content on a worker thread and reschedules itself.
 * Each followed stream not already flagged gets its feed downloaded; if the newest item is later
 * than the stored last-modified time, the stream is flagged, updated in memory and collected. If
 * any stream was collected, a "refresh_following" broadcast is sent and, when the setting allows,
 * a notification is requested for those streams.
 */
package com.solbenex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.NotificationService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.store.Settings;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.util.Vector;

import org.obtebex.mobile.persistence.PersistableVector;

public class FollowingFeedUpdateReceiver extends BroadcastReceiver
{
    /**
     * Built from the runtime class, so a subclass would log under its own package and name.
     */
    private final String TAG = this.getClass().getPackage().getName() + "#"
            + this.getClass().getSimpleName();

    @Override
    public void onReceive( final Context context, Intent intent )
    {
        Log.i( TAG, "Updating feeds that the user is following." );
        new Thread( new Runnable()
        {

            @Override
            public void run()
            {
                Streams streams = StreamsRuntimeStore.instance().getStreams();

                if ( null != streams )
                {
                    Vector<Stream> updatedStreams = new Vector<Stream>();
                    PersistableVector favoriteStreams = streams.getFavoriteStreams();
                    // The persistable vector is read by index, and each element is cast to Stream.
                    for ( int s = 0; s < favoriteStreams.size(); s++ )
                    {
                        Stream stream = ( Stream ) favoriteStreams.elementAt( s );

                        // Streams already flagged are neither refetched nor reported again until
                        // their flag is cleared.
                        if ( !stream.hasNewContent() )
                        {
                            long newLastModifiedDate = 0;
                            long oldLastModifiedDate = stream.getLastModified();
                            boolean hasNewContent = false;

                            FeedService.retrieveFeed( context, stream, false );

                            if ( stream.getItems() != null
                                    && stream.getItems().size() > 0 )
                            {
                                Message latestMessage = stream.getItems().first();
                                newLastModifiedDate = latestMessage.getDateTime();
                            }
                            // Example: stored 1000 and newest item 1200 marks new content; a
                            // newest of 1000 or less, or an empty feed leaving 0, does not.
                            if ( newLastModifiedDate > oldLastModifiedDate )
                            {
                                if ( stream.getItems() != null
                                        && stream.getItems().size() > 0 )
                                {
                                    hasNewContent = true;
                                }
                            }

                            // Stored whether or not content was new; an empty feed sets it to 0,
                            // so the next non-empty fetch with any positive item time counts as
                            // new.
                            stream.setLastModified( newLastModifiedDate );

                            if ( hasNewContent )
                            {
                                stream.setHasNewContent( true );
                                // Only streams with new content are written back to memory here,
                                // while the featured receiver writes back every stream it fetches.
                                FeedService.updateStreamInMemory( stream );
                                Log.d( TAG, stream.getName() + " has new content." );
                                updatedStreams.addElement( stream );
                            }
                        }
                    }
                    if ( updatedStreams.size() > 0 )
                    {
                        // We have at least one stream that has new content, so send a
                        // broadcast to tell listeners that there is new stuff
                        context.sendBroadcast( new Intent( "refresh_following" ) );

                        Settings settings = new Settings( context );
                        if ( settings.isYourNewsNotificationsOn() )
                        {
                            NotificationService.instance().showNotificationIfBackground(
                                    context,
                                    updatedStreams,
                                    false );
                        }

                    }

                }
            }
        } ).start();

        // Scheduled straight away, independent of how far the worker thread has got.
        BackgroundUpdateService.scheduleFollowedFeedsUpdate( context );
    }

}
