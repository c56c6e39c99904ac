/*
 * Shows featured streams as a 3x3 grid of tiles, sized from the width and height given to the
 * constructor. onCreate fills the rows with placeholder images, shows the progress indicator,
 * registers a receiver for GRID_CATEGORIES_RECEIVED and asks CategoryService for grid categories.
 * After a successful broadcast, reloadGrid reads the runtime streams store on a background thread,
 * rebuilds the nine FeaturedGridItem tiles on the UI thread, and loadGrid swaps them into the
 * rows. Tapping a tile opens that stream's feed, as a tablet nav screen or as a FeedActivity.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.phone.FeedActivity;
import com.solbenex.android.view.FeaturedGridItem;
import com.solbenex.android.view.ListItem;
import com.solbenex.android.widgets.ProgressIndicator;

import java.util.Iterator;
import java.util.Vector;

import org.obtebex.android.util.intent.Intents;
import org.obtebex.mobile.persistence.PersistableVector;

public class FeaturedGridView extends AbstractLayout implements ListItem     {

	/**
	 * Pixel space for the whole grid; each cell gets a third of each dimension.
	 */
	private int availableWidth;
	private int availableHeight;
	/**
	 * Tiles in row-major order: indices 0 to 2 fill row 1, 3 to 5 fill row 2, and 6 to 8 fill row
	 * 3.
	 */
	private Vector<FeaturedGridItem> gridItems;
	private BroadcastReceiver gridCategoriesReceiver;
	
	public static final String GRID_CATEGORIES_RECEIVED = "gridCategoriesReceived";

	public FeaturedGridView(final Activity activity, final Intent data, final int availableWidth, final int availableHeight) {
		super(activity, data);
		
		this.setAvailableHeight(availableHeight);
		this.setAvailableWidth(availableWidth);
		this.setGridItems(new Vector<FeaturedGridItem>());
		
		// On phones the view builds itself during construction; on tablets the constructor does
		// not call onCreate.
		if (!Settings.isTablet(activity)) {
		    this.onCreate(null);
		}
	}
	
	@Override
	public void initialize(final Object activeObject) {
	}

	public void onCreate(final Bundle savedInstanceState) {
		final AbstractActivity activity = (AbstractActivity) getActivity();

		final LayoutInflater inflater = LayoutInflater.from(activity);
		final View innerView = inflater.inflate(R.layout.featured_grid, null);
		setView(innerView);
		addView(innerView);
		
		// The placeholders go in first, so the rows have content while the tiles are missing.
		initializeGridView(activity, innerView);
		
		// gridItems is still empty at this point, so this call shows the progress indicator at the
		// grid's full size.
		loadGrid();
		
		BroadcastReceiver recv = new BroadcastReceiver() {
            
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent.getAction().equals(GRID_CATEGORIES_RECEIVED)) {
                    final TextView empty = (TextView)findViewById(R.id.empty_text_view);
                    // A missing SUCCESS extra counts as success; on failure the indicator is
                    // hidden, the empty text is shown and the placeholders stay.
                    if (intent.getBooleanExtra(Intents.SUCCESS, true)) {
                        empty.setVisibility(View.GONE);
                        Log.i("IntentListener#onIntent", "Grid is being updated.");
                        reloadGrid();
                    }
                    else {
                        final ProgressIndicator indicator = (ProgressIndicator)findViewById(R.id.grid_progress_indicator);
                        indicator.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(GRID_CATEGORIES_RECEIVED);
        activity.addIntentListener(recv, filter);
        setGridCategoriesReceiver(recv);
        // The receiver is registered before the request, so a broadcast sent in response finds it
        // in place.
        CategoryService.retrieveGridCategories(activity);
	}

	private void initializeGridView(final AbstractActivity activity,
			final View innerView) {
		final ImageView[] images = new ImageView[9];
		for (int cell = 0; cell < images.length; cell++) {
			final ImageView image = new ImageView(activity);
			final Drawable drawable = this.getResources().getDrawable(R.drawable.unloaded_image_background);
			image.setImageDrawable(drawable);
			// Integer division: an available size of 1000 gives cells of 333, leaving 1 pixel
			// unused, and the 3-pixel padding on every side comes out of each cell.
			final int height = this.getAvailableHeight() / 3;
			final int width = this.getAvailableWidth() / 3;
			
			final RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(width, height);
			image.setLayoutParams(params);
			image.setPadding(3, 3, 3, 3);
			images[cell] = image;
		}

		LinearLayout row = (LinearLayout) innerView.findViewById(R.id.grid_row_1);
		// Clearing the row first removes any views the layout put there before the placeholders
		// are added.
		row.removeAllViews();
		row.addView(images[0]);
		row.addView(images[1]);
		row.addView(images[2]);
		
		row = (LinearLayout) innerView.findViewById(R.id.grid_row_2);
		row.removeAllViews();
		row.addView(images[3]);
		row.addView(images[4]);
		row.addView(images[5]);
		
		row = (LinearLayout) innerView.findViewById(R.id.grid_row_3);
		row.removeAllViews();
		row.addView(images[6]);
		row.addView(images[7]);
		row.addView(images[8]);
	}

	private synchronized void loadGrid() {
		final ProgressIndicator indicator = (ProgressIndicator)this.findViewById(R.id.grid_progress_indicator);
		final Vector<FeaturedGridItem> gridItems = this.getGridItems();
		
		// With fewer than nine tiles the grid is not ready, so the indicator is stretched to the
		// grid's size and shown instead; only the first nine tiles are ever placed.
		if (gridItems.size() >= 9) {
			indicator.setVisibility(View.GONE);
			
			LinearLayout row = (LinearLayout) findViewById(R.id.grid_row_1);
			row.removeAllViews();
			row.addView(gridItems.elementAt(0));
			row.addView(gridItems.elementAt(1));
			row.addView(gridItems.elementAt(2));
			
			row = (LinearLayout) findViewById(R.id.grid_row_2);
			row.removeAllViews();
			row.addView(gridItems.elementAt(3));
			row.addView(gridItems.elementAt(4));
			row.addView(gridItems.elementAt(5));
			
			row = (LinearLayout) findViewById(R.id.grid_row_3);
			row.removeAllViews();
			row.addView(gridItems.elementAt(6));
			row.addView(gridItems.elementAt(7));
			row.addView(gridItems.elementAt(8));
		}
		else {
			// Till we have stopped downloading.
			indicator.setMinimumHeight(this.getAvailableHeight());
			indicator.setMinimumWidth(this.getAvailableWidth());
			indicator.setVisibility(View.VISIBLE);
		}
	}

	public synchronized void cancelDownloading() {
		final Vector<FeaturedGridItem> gridItems = this.getGridItems();
		
		for (Iterator iter = gridItems.iterator(); iter.hasNext();) {
			FeaturedGridItem item = (FeaturedGridItem) iter.next();
			final AsyncTask<Void, Void, Bitmap> task = item.getImageDownloadAsyncTask();
			if (task != null) {
				// cancel(false) asks each pending image task to stop without interrupting a
				// download that is already running; items with no task are skipped.
				task.cancel(false);
			}
		}
		
	}
	
	/**
	 * The lock covers only starting the thread; it is not held while the thread or its UI runnable
	 * runs.
	 */
	private synchronized void reloadGrid() {
		
		new Thread() {
			@Override
			public void run() {
				
				final int height = getAvailableHeight() / 3;
				final int width = getAvailableWidth() / 3;
				final Vector<FeaturedGridItem> gridItems = getGridItems();
				
				// Items are cleared and built again on the UI thread, where the grid reads them, because
				// FeaturedGridItem is a view. If streams is null the grid stays as it is and loadGrid
				// is not called.
				final Streams streams = StreamsRuntimeStore.instance().getStreams();
				
				if (streams != null) {
				    getActivity().runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            gridItems.removeAllElements();
                            final PersistableVector gridStreams = streams.getGridStreams();
                            
                            // gridStreams must hold at least nine entries, because elementAt throws
                            // past the end.
                            for (int cell = 0; cell < 9; cell++) {
                                // Each grid entry is cast to Stream.
                                final Stream stream = (Stream) gridStreams.elementAt(cell);
                                final String name = stream.getName();
                                // Each tile's category image is looked up by the stream's
                                // category.
                                final Bitmap categoryBitmap = CategoryService.getImageForCategory(getContext(), stream.getCategory());
                                
                                final FeaturedGridItem item = new FeaturedGridItem(
                                        getActivity(), 
                                        stream.getImage(), categoryBitmap, name,
                                        new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                final Activity cActivity = getActivity();
                                                final Intent intent = new Intent(cActivity, FeedActivity.class);
                                                // The tapped stream goes to the feed screen as the
                                                // "message_passed" extra.
                                                intent.putExtra("message_passed", stream);
                                                if (Settings.isTablet(getContext())) {
                                                    pushTabletNavScreen(FeedView.class, intent);
                                                }
                                                else {
                                                    cActivity.startActivity(intent);
                                                }
                                            }
                                        },
                                        width, height);
                                
                                gridItems.add(item);
                            }
                            
                            // Called after all nine tiles are added, so the size check in loadGrid
                            // passes and the indicator is hidden.
                            loadGrid();
                        }
                    });
				}
			}
			
		}.start();
		
	}
	
    @Override
    public void onDestroy() {
        try {
            // The receiver is unregistered before super.onDestroy; any Throwable, such as one
            // thrown when the receiver was never registered, is only logged.
            getActivity().unregisterReceiver(getGridCategoriesReceiver());
        } catch (Throwable t) {
            Log.e("FeaturedGridView", "Receiver not registered");
        }
        super.onDestroy();
    }
    
	private void setGridItems(Vector<FeaturedGridItem> gridItems) {
		this.gridItems = gridItems;
	}

	private Vector<FeaturedGridItem> getGridItems() {
		return gridItems;
	}

	private void setAvailableWidth(int availableWidth) {
		this.availableWidth = availableWidth;
	}

	private int getAvailableWidth() {
		return availableWidth;
	}

	private void setAvailableHeight(int availableHeight) {
		this.availableHeight = availableHeight;
	}

	private int getAvailableHeight() {
		return availableHeight;
	}
	
	private void setGridCategoriesReceiver(final BroadcastReceiver gridCategoriesReceiver) {
        this.gridCategoriesReceiver = gridCategoriesReceiver;
    }

    private BroadcastReceiver getGridCategoriesReceiver() {
        return gridCategoriesReceiver;
    }
}
