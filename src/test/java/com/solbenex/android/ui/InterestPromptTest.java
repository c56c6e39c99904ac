/*
 * Launches the app repeatedly and advances time to see when the interest prompt appears. The
 * prompt is found among Robolectric's shown dialogs by its message text. Shown dialogs accumulate
 * across starts within one test, so startAndWait takes the number of prompts expected so far and
 * returns the next one. The latch task scheduled on Timers for the same 20 s proves the prompt's
 * own timer task has already run before dialogs are counted.
 */
package com.solbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.solbenex.android.AppStart;
import com.solbenex.android.ui.phone.ChooseInterestActivity;
import com.solbenex.android.ui.phone.FeaturedActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.mobile.util.timer.Timers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The interest prompt comes 20 s after the app starts, on at most three starts. */
@RunWith(RobolectricTestRunner.class)
public class InterestPromptTest {

	private static final String PROMPT = "Follow the interests you want to stay up to date on!";

	/** The prompts shown so far, oldest first. */
	private static List<AlertDialog> prompts() {
		// Non-alert dialogs and alerts with another message are skipped, so other dialogs do not
		// shift the indexes.
		List<AlertDialog> prompts = new ArrayList<AlertDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && PROMPT.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				prompts.add((AlertDialog) dialog);
			}
		}
		return prompts;
	}

	/**
	 * Starts the app from the launcher and lets 20 s pass on Top News; the prompt's task then runs on
	 * the timer thread, before a task scheduled after it for the same time. Returns the prompt that
	 * its task showed, or null when it showed none.
	 */
	private static AlertDialog startAndWait(int before) throws Exception {
		AppStart.launch(false, FeaturedActivity.class, null);
		CountDownLatch after = new CountDownLatch(1);
		Timers.schedule(new TimerTask() {
			public void run() {
				after.countDown();
			}
		}, 20000);
		// Advances the main looper's clock by the 20 s the prompt waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AppStart.await("the prompt's task", () -> after.getCount() == 0);
		// Lets whatever the timer task posted to the main looper run, so a prompt it shows is
		// counted.
		AppStart.idle();
		// With before prompts already shown, index before is the new prompt. For example, on the
		// fourth start before is 3 and a size of 3 yields null.
		return prompts().size() > before ? prompts().get(before) : null;
	}

	@Test
	public void promptsOnThreeStartsAndLetsGoOpensTheInterests() throws Exception {
		// The positive button opens the interests screen with buttonNumber 4.
		startAndWait(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent interests = AppStart.started();
		assertEquals(ChooseInterestActivity.class.getName(), interests.getComponent().getClassName());
		assertEquals(4, interests.getIntExtra("buttonNumber", 0));

		startAndWait(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		startAndWait(2).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The fourth start shows no prompt, which is the limit of three starts.
		assertEquals(null, startAndWait(3));
	}
}
