/*
 * Downloads the top ten sources or topics on a background thread, parses the XML reply with
 * TopTenParser, writes the result into the shared in-memory Streams held by StreamsRuntimeStore,
 * and broadcasts a TopTenReceivedIntent whose flag tells listeners whether it worked. The two
 * methods take the same path and differ only in URL, parser, the Streams fields they set and the
 * intent name. Each call returns at once; the work and the broadcast happen later on the new
 * thread.
 */
package com.solbenex.android.service.topten;

import android.content.Context;
import android.util.Log;

import com.solbenex.android.Settings;
import com.solbenex.android.intent.TopTenReceivedIntent;
import com.solbenex.android.model.Streams;
import com.solbenex.android.model.TopTenSources;
import com.solbenex.android.model.TopTenTopics;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TopTenService {
	public static void retrieveSources(final Context context)
	{
		// Each call starts a new thread, so two calls in a row download in parallel.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					Log.i("TopTenService#retrieveSources", "Downloading sources.");

                    // attach the device id to the source url
					HttpGet request = new HttpGet(Settings.TOP_TEN_SOURCES_URL + "?c=" + Settings.getDeviceId(context));
					request.setHeader("Content-Type", "text/xml");
					HttpResponse response = client.execute(request);
					
					// Parsing finishes before the store is touched, so a network or XML error
					// leaves the stored Streams unchanged and only the failure broadcast goes out.
					TopTenSources topTenStream = TopTenParser.parseSourceStream(response.getEntity().getContent());
					
					// Holding the singleton's lock across read, change and persist keeps this
					// update and one from retrieveTopics from interleaving on the same Streams
					// object.
					synchronized(StreamsRuntimeStore.instance()) {
						Streams streams = StreamsRuntimeStore.instance().getStreams();
						
						if (streams == null) {
							streams = new Streams();
						}
						
						streams.setTopTenSources(topTenStream.getSources());
						StreamsRuntimeStore.instance().persistStreams(streams);
					}

					// The in-memory Streams is already updated here, but the disk write runs on
					// its own thread and may not have finished.
					context.sendBroadcast( new TopTenReceivedIntent("TOP_TEN_SOURCES", true) );
					
					Log.i("TopTenService#retrieveSources", "Download successfully completed; Notify list of update.");
				}
				catch (Exception e) {
					Log.e("TopTenService#retrieveSources", "Error retrieving receipts", e);
					context.sendBroadcast( new TopTenReceivedIntent("TOP_TEN_SOURCES", false) );
				}
				finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

    public static void retrieveTopics(final Context context)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					Log.i("TopTenService#retrieveTopics", "Downloading topics.");

                    // attach the device id to the topics url
					HttpGet request = new HttpGet(Settings.TOP_TEN_TOPICS_URL + "?c=" + Settings.getDeviceId(context));
					request.setHeader("Content-Type", "text/xml");
					HttpResponse response = client.execute(request);
				
					// A stream element without an order attribute makes the parser throw
					// NumberFormatException, which ends in the false broadcast below.
					TopTenTopics topTenStream = TopTenParser.parseTopicStream(response.getEntity().getContent());
					
					synchronized(StreamsRuntimeStore.instance()) {
						Streams streams = StreamsRuntimeStore.instance().getStreams();
						
						if (streams == null) {
							streams = new Streams();
						}
						
						// Only the topics path records the update time; retrieving sources leaves
						// it as it was.
						streams.setTopTenLastUpdatedTime( new Date( System.currentTimeMillis() ) );
						streams.setTopTenTopics( topTenStream.getTopics() );
						StreamsRuntimeStore.instance().persistStreams(streams);
					}

                    context.sendBroadcast( new TopTenReceivedIntent("TOP_TEN_TOPICS", true) );
					
					Log.i("TopTenService#retrieveTopics", "Download successfully completed; Notify list of update.");
				}
				catch (Exception e) {
					Log.e("TopTenService#retrieveTopics", "Error retrieving receipts", e);
					context.sendBroadcast( new TopTenReceivedIntent("TOP_TEN_TOPICS", false) );
				}
				finally {
					// Runs after success and failure alike, releasing the client's connections.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
