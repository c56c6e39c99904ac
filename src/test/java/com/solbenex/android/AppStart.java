/*
 * Drives the app under Robolectric from a clean install: install() starts the stub server, waits
 * out earlier tests' background threads and queued looper work, nulls the app's static singletons
 * by reflection, grants permissions and stores the form factor. launch() then opens the launcher
 * activity and follows each finishing screen to the activity it started, recording the path. The
 * other screen tests reuse install, launch, open, await and idle, and all waiting is done by
 * repeatedly running the main looper and sleeping, never by blocking on the app's threads.
 */
package com.solbenex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.solbenex.android.model.Stream;
import com.solbenex.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import stubs.server.DeviceContacts;
import stubs.server.StubServer;

/**
 * The start command (test scope, not part of the normal suite):
 * <pre>mvn -q test -Dtest=AppStart [-Dform=tablet]</pre>
 * It brings up the stand-in server, installs the app afresh (the manifest's permissions granted, the
 * stored form factor a phone, or a tablet with -Dform=tablet), launches the manifest's launcher
 * activity under Robolectric, follows the activities the app starts and prints the screen it
 * reaches. The screen tests start the app through the same calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The app's singletons, which a new process builds again from the install's files. */
	private static final String[] PROCESS_STATE = { "Settings.isTablet", "store.StreamsRuntimeStore.self",
			"store.StreamsStore.myself", "store.SuggestionsStore.myself", "store.GridItemRuntimeStore.self",
			"service.SearchService.suggestions", "service.ActivityService.myself" };

	/**
	 * Launches with no target class, lets the final screen run 3 more seconds, then prints the
	 * path, the screen, its visible texts and any dialog shown over it.
	 */
	@Test
	public void start() throws Exception {
		boolean tablet = "tablet".equals(System.getProperty("form"));
		List<String> path = new ArrayList<String>();
		Activity screen = launch(tablet, null, path);
		// Keeps running the main looper for 3 s so work posted after the screen settled, such as
		// downloads, can show.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(50);
		}
		StringBuilder texts = new StringBuilder();
		describe(screen.getWindow().getDecorView(), texts);
		System.out.println("AppStart (" + (tablet ? "tablet" : "phone") + "): " + String.join(" -> ", path));
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		System.out.println("Shows:" + texts);
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("Over it: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
		}
	}

	/**
	 * A fresh install: the stand-in server up, the app's process state cleared, the manifest's
	 * permissions granted and the form factor stored the way Settings.isTablet keeps it.
	 */
	public static Application install(boolean tablet) throws Exception {
		StubServer.start();
		// Waits out earlier threads before the singletons are cleared, so none of them can write
		// into the state after the reset.
		endLeftovers();
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		for (String name : PROCESS_STATE) {
			// For "store.StreamsStore.myself" the class is com.solbenex.android.store.StreamsStore
			// and the field is myself.
			int dot = name.lastIndexOf('.');
			Field field = Class.forName("com.solbenex.android." + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			// Null as the target sets a static field; each singleton is rebuilt on its next use.
			field.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		// Grants exactly the permissions the package requests, so no screen stops at a permission
		// prompt.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// commit writes at once, so the app reads the form factor already on its first start.
		app.getSharedPreferences("Settings", 0).edit().putBoolean("tablet", tablet).commit();
		return app;
	}

	/**
	 * Installs the app, starts the launcher activity and follows each screen that finishes to the
	 * one it started, until a screen of class {@code until} shows (any screen that stays open for
	 * 5 s when null). The classes passed through are added to {@code path} when it is given.
	 */
	public static Activity launch(boolean tablet, Class<? extends Activity> until, List<String> path) throws Exception {
		Application app = install(tablet);
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		long settled = System.currentTimeMillis();
		// With until null the loop ends once a screen has lasted 5 s without starting another;
		// otherwise it ends when the screen is of that class.
		while (until == null ? System.currentTimeMillis() - settled < 5000 : !until.isInstance(screen)) {
			idle();
			// A screen is followed only once it is finishing and has queued a started activity;
			// peek leaves the intent in the queue for open.
			if (screen.isFinishing() && shadowOf(app).peekNextStartedActivity() != null) {
				if (path != null) {
					path.add(screen.getClass().getSimpleName());
				}
				// getNextStartedActivity takes the intent out of the queue, so it is not followed
				// twice.
				screen = open(shadowOf(app).getNextStartedActivity());
				settled = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - settled > 60000) {
				fail("The app stays on " + screen.getClass().getSimpleName());
			} else {
				Thread.sleep(50);
			}
		}
		if (path != null) {
			path.add(screen.getClass().getSimpleName());
		}
		return screen;
	}

	/** The phone dashboard of a fresh install, opened the way every header's home icon opens it. */
	public static Activity dashboard() throws Exception {
		// SHOW_MAIN is put on the intent to MainActivity, as the dashboard is opened from a
		// screen's header.
		return open(new Intent(install(false), MainActivity.class).putExtra("SHOW_MAIN", true));
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	public static Activity open(Intent intent) throws Exception {
		// The class is loaded from the intent's component name, which the launch and started
		// intents always name.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and makes the window visible, then idle runs the work
		// those posted.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Lets the background work of the tests before (download threads, picture tasks) end, then drops
	 * what it handed to the loopers, so that none of it reaches this test or the state it starts.
	 */
	private static void endLeftovers() throws Exception {
		// The cast exposes the active count and queue of the AsyncTask pool used by the picture
		// tasks.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 10 ms until the pool is idle and empty, failing after 60 s.
		for (long end = System.currentTimeMillis() + 60000; tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("The picture tasks of the tests before never ended");
			}
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// "Thread-" is the name the JDK gives threads created without one, which covers the
			// download threads.
			if (thread.getName().startsWith("Thread-")) {
				thread.join(60000);
			}
		}
		// Drops messages left on all loopers so they cannot run inside this test.
		ShadowPausedLooper.resetLoopers();
	}

	/** The next activity the app starts, waited for. */
	public static Intent started() throws Exception {
		// The intent is peeked while waiting and taken once it is there.
		await("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds; fails after 60 s, which a slow machine needs. */
	public static void await(String what, BooleanSupplier done) throws Exception {
		// Polls every 50 ms, running the main looper before each check so posted work can make the
		// condition true.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		fail("Waited in vain for " + what);
	}

	/** A stream of the stand-in server: its feed is the server's search for the query, its section the query. */
	public static Stream stream(String name, String query) {
		Stream stream = new Stream();
		stream.setName(name);
		// The query is the last path segment of the feed URL.
		stream.setUrl("http://www.feedhub.example/s/" + query);
		stream.setCategory(query);
		return stream;
	}

	/** The text of the TextView with this id in the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The cell in this row and column of the featured grid, null while its placeholder picture stands there. */
	public static ViewGroup cell(Activity screen, int row, int column) {
		ViewGroup cells = (ViewGroup) screen.findViewById(row);
		// A cell still holding its placeholder is not a ViewGroup, so null is returned.
		return cells.getChildAt(column) instanceof ViewGroup ? (ViewGroup) cells.getChildAt(column) : null;
	}

	/** The caption of that cell, null until it shows one. */
	public static String cellText(Activity screen, int row, int column) {
		ViewGroup cell = cell(screen, row, column);
		TextView text = cell == null ? null : (TextView) cell.findViewById(R.id.grid_item_text);
		return text == null ? null : text.getText().toString();
	}

	public static void idle() {
		// Runs the tasks already due on the paused main looper; it does not advance the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void describe(View view, StringBuilder texts) {
		// An invisible or gone view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so the printout lists only words shown.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
