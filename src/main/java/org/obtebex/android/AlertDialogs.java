/*
 * Builds and shows simple AlertDialogs for an Activity. The inform variants show a message with a
 * single button, the ask variants add a negative button, and askOk ties its one button to a
 * Runnable. Each variant hands its builder to showDialog, which calls show on the activity's UI
 * thread and logs, rather than throws, if that fails. Button Runnables are wrapped in
 * RunnableClickListener, which starts each one on a new background thread, so a Runnable that
 * touches views must post back to the UI thread itself.
 */
package org.obtebex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class AlertDialogs {
	
	public static void inform(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(message);
        // A null listener leaves the button to simply dismiss the dialog.
        builder.setPositiveButton("OK", null);
        showDialog(activity, builder);
    }
	
	/**
	 * Same as inform(activity, message) with the argument order swapped.
	 */
	public static void inform(String message, Activity activity) {
		inform(activity, message);
	}
    
	public static void inform(Activity activity, String message, String buttonText, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, listener);
        showDialog(activity, builder);
    }
    
    public static void inform(Activity activity, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("OK", null);
        showDialog(activity, builder);
    }
    
    public static void inform(Activity activity, String message, String title, int drawable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setIcon(drawable);
        builder.setPositiveButton("OK", null);
        showDialog(activity, builder);
    }
    
    /**
     * Callers may fill the builder on any thread; only show is posted via runOnUiThread, which
     * runs it at once if the caller is already on the UI thread.
     */
    private static void showDialog(Activity activity, final AlertDialog.Builder dialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                } catch (Throwable t) {
                    Log.e("AlertDialogs#showDialog", "Error while displaying dialog.  Is the activity that was used to build it still running?", t);
                }
            }
        });
    }
    
    public static void ask(Activity activity, String message, String positiveResponse, String negativeResponse, Runnable positiveListener, Runnable negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(message);
        builder.setPositiveButton(positiveResponse, new RunnableClickListener(positiveListener));
        builder.setNegativeButton(negativeResponse, new RunnableClickListener(negativeListener));
        showDialog(activity, builder);
    }
    
    public static void ask(Activity activity, String message, String title, String positiveResponse, String negativeResponse, Runnable positiveListener, Runnable negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveResponse, new RunnableClickListener(positiveListener));
        builder.setNegativeButton(negativeResponse, new RunnableClickListener(negativeListener));
        showDialog(activity, builder);
    }
    
    public static void ask(Activity activity, String message, Runnable positiveListener, Runnable negativeListener) {
        ask(activity, message, "Yes", "No", positiveListener, negativeListener);
    }
    
    /**
     * Passes null as the negative Runnable, so "No" only closes the dialog.
     */
    public static void ask(final Activity activity, String message, final Runnable positiveListener) {
        ask(activity, message, positiveListener, null);
    }
    
    public static void askOk(Activity activity, String message, Runnable positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setMessage(message);
        builder.setPositiveButton("OK", new RunnableClickListener(positiveListener));
        showDialog(activity, builder);
    }
    
    /**
     * Adapts a Runnable to a button click; with a null Runnable the click only dismisses the
     * dialog.
     */
    private static class RunnableClickListener implements DialogInterface.OnClickListener {
        
        private Runnable runnable;
        
        public RunnableClickListener(Runnable runnable) {
            setRunnable(runnable);
        }

        @Override
		public void onClick(DialogInterface dialog, int which) {
            if (getRunnable() != null) {
                // Runs off the UI thread, so a slow Runnable does not block the dialog, but it
                // must not touch views directly.
                new Thread(getRunnable()).start();
            }
        }

		private Runnable getRunnable() {
			return runnable;
		}

		private void setRunnable(Runnable runnable) {
			this.runnable = runnable;
		}
        
    }

}
