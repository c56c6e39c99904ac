package org.obtebex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.Stack;

public class Activities
{
	/**
	 * Activities are kept in push order, so the top of the stack is the current activity; the
	 * stack is created on first use.
	 */
	private static Stack<Activity> activityStack;
	private static Activity mainActivity;

	/**
	 * The main activity is the first activity to be opened in your application.
	 * Generally, this should be set in the onCreate method of the  first
	 * activity to be drawn to the screen.
	 * @return the main activity for your application.
	 */
	public static Activity getMainActivity()
	{
		return mainActivity;
	}

	/**
	 * The main activity is the first activity to be opened in your application.
	 * Generally, this should be set in the onCreate method of the  first
	 * activity to be drawn to the screen.
	 * @param mainActivity the main activity for your application.
	 */
	public static void setMainActivity( Activity mainActivity )
	{
		Activities.mainActivity = mainActivity;
	}

	/**
	 * Returns null while no activity has been registered through setCurrentActivity.
	 */
	public static Activity getCurrentActivity()
	{
		Activity currentActivity = null;

		Stack<Activity> stack = getActivityStack();
		if ( !stack.isEmpty() )
		{
			currentActivity = stack.peek();
		}

		return currentActivity;
	}

	/**
	 * Pops every entry before finishing it, so the stack is empty afterwards.
	 */
	public static void closeAll()
	{
		Stack<Activity> stack = getActivityStack();
		while ( !stack.isEmpty() )
		{
			Activity activity = stack.pop();
			activity.finish();
		}
	}

	/**
	 * Compares with equals against the top entry. After a removal, the later entries shift down
	 * one index, and ii-- keeps the next one from being skipped.
	 */
	public static void closeAllButCurrent()
	{
		Stack<Activity> activityStack = getActivityStack();
		Activity currentActivity = getCurrentActivity();

		for ( int ii = 0; ii < activityStack.size(); ii++ )
		{
			Activity activity = activityStack.elementAt( ii );

			if ( !activity.equals( currentActivity ) )
			{
				activity.finish();
				activityStack.remove( activity );
				ii--;
			}
		}
	}

	/**
	 * Keeps the entry at index 0, which is the oldest one pushed, and finishes all above it. The
	 * finished activities stay in the stack.
	 */
	public static void closeAllButLast()
	{
		Stack<Activity> activityStack = getActivityStack();

		if ( activityStack.size() > 1 )
		{
			for ( int ii = 1; ii < activityStack.size(); ii++ )
			{
				Activity activity = activityStack.elementAt( ii );
				activity.finish();
			}
		}
	}

	/**
	 * Size in pixels as {width, height}: index 0 is the width and index 1 is the height.
	 */
	public static int[] getScreenDimensions( Activity activity )
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics( metrics );

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		return new int[] { width, height };
	}

	public static int getScreenHeight( Activity activity )
	{
		return getScreenDimensions( activity )[1];
	}

	public static int getScreenWidth( Activity activity )
	{
		return getScreenDimensions( activity )[0];
	}

	public static void startActivity( Context context, Class<? extends Activity> activityClass )
	{
		Intent starter = new Intent( context, activityClass );
		context.startActivity( starter );
	}

	public static void startActivityForResult( Activity activity, Class<? extends Activity> activityClass, int requestCode )
	{
		Intent starter = new Intent( activity, activityClass );
		activity.startActivityForResult( starter, requestCode );
	}

	/**
	 * Launches through the current activity, so one must have been registered first.
	 */
	public static void startBrowser( String url )
	{
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		getCurrentActivity().startActivity( intent );
	}

	public static Stack<Activity> getActivityStack()
	{
		if ( activityStack == null )
		{
			setActivityStack( new Stack<Activity>() );
		}
		return activityStack;
	}

	private static void setActivityStack( Stack<Activity> activityStack )
	{
		Activities.activityStack = activityStack;
	}

	/**
	 * Moves the activity to the top. Any earlier entry is removed first, so each activity appears
	 * at most once. The top check compares references.
	 */
	public static void setCurrentActivity( Activity activity )
	{
		Stack<Activity> stack = getActivityStack();

		if ( stack.isEmpty() )
		{
			// Add the current activity to an empty stack.
			stack.push( activity );
		}
		// Determine whether the given activity is the current activity.
		else if ( activity != stack.peek() )
		{
			// Remove it from wherever it's located.
			stack.remove( activity );

			// Push it to the top of the stack again.
			stack.push( activity );
		}
	}

	public static boolean isMainActivitySet()
	{
		return mainActivity != null;
	}

}
