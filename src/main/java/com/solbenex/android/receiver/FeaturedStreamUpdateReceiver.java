/*
 * Refreshes featured streams on a worker thread when the broadcast arrives. It copies the featured
 * list, downloads featured categories, then reads the list again, fetches each featured stream's
 * feed and records its newest item time. Streams absent from the first copy are flagged as new
 * and, if the matching setting is on, passed to the notification service. The next run is
 * scheduled at once on the receiving thread, without waiting for the worker.
 */
package com.solbenex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.NotificationService;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.store.Settings;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.util.Vector;

public class FeaturedStreamUpdateReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive( final Context context, Intent intent )
    {
        Log.i(
                "FeaturedStreamUpdateReceiver#onReceive",
                "Updating featured streams." );
        // The work runs off the receiving thread, so onReceive returns at once and nothing here
        // waits for it to finish.
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                Streams streams = StreamsRuntimeStore.instance().getStreams();
                // With no streams in the runtime store the whole update is skipped, category
                // download included.
                if ( null != streams )
                {
                    Vector<Stream> oldFeaturedStreams = new Vector<Stream>();
                    // A copy rather than the live list, so the featured list read after the
                    // download can be compared with the state before it.
                    oldFeaturedStreams.addAll( streams.getFeaturedStreams() );

                    // Download the featured streams
                    CategoryService.retrieveFeaturedCategoriesSync( context );

                    Vector<Stream> newFeaturedStreams = new Vector<Stream>();
                    newFeaturedStreams.addAll( streams.getFeaturedStreams() );

                    // Keep track of newly added featured streams
                    Vector<Stream> newStreams = new Vector<Stream>();

                    // Download their latest content.
                    for ( Stream stream : newFeaturedStreams )
                    {
                        if ( null != stream )
                        {
                            // Only add streams that are classified as new based on who is
                            // currently in top news.
                            if ( !oldFeaturedStreams.contains( stream ) )
                            {
                                // Membership uses Vector.contains and so Stream's equals; a stream
                                // featured in both copies is still fetched but is neither flagged
                                // nor notified.
                                newStreams.addElement( stream );
                                stream.setHasNewContent( true );
                            }

                            // downloads all the content for the stream
                            FeedService.retrieveFeed( context, stream, false );
                            // Stays 0 when the feed comes back null or empty, so the stream's
                            // last-modified is reset to 0 in that case.
                            long newLastModifiedDate = 0L;

                            if ( stream.getItems() != null
                                    && stream.getItems().size() > 0 )
                            {
                                // latest message becomes the one set into the stream's
                                // last modified
                                newLastModifiedDate = stream.getItems().first().getDateTime();
                            }

                            stream.setLastModified( newLastModifiedDate );

                            // Runs for every featured stream, new or not, once its last-modified
                            // has been set.
                            FeedService.updateStreamInMemory( stream );

                        }
                    }

                    // creates a notification for when the stream updates
                    if ( newStreams.size() > 0 )
                    {
                        // Settings are read only when at least one newly featured stream exists;
                        // the last argument to the notification service is true here and false in
                        // the followed-feeds receiver.
                        Settings settings = new Settings( context );
                        if ( settings.isTopNewsNotificationsOn() )
                        {
                            NotificationService.instance().showNotificationIfBackground(
                                    context,
                                    newStreams,
                                    true );
                        }
                    }

                }

            }
        } ).start();

        BackgroundUpdateService.scheduleFeaturedStreamUpdate( context );
    }

}
