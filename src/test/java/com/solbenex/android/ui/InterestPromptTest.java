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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A16: the interest prompt comes 20 s after the app starts, on at most three starts. */
@RunWith(RobolectricTestRunner.class)
public class InterestPromptTest {

	private static final String PROMPT = "Follow the interests you want to stay up to date on!";

	/** The prompts shown so far, oldest first. */
	private static List<AlertDialog> prompts() {
		List<AlertDialog> prompts = new ArrayList<AlertDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && PROMPT.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				prompts.add((AlertDialog) dialog);
			}
		}
		return prompts;
	}

	/** The longest a prompt took to show once the 20 s had passed. */
	private static long longest;

	/**
	 * Starts the app from the launcher and lets 20 s pass on Top News; the prompt's task then runs on
	 * a timer thread. Returns the prompt that came, or null when none came in three times the
	 * longest a prompt took.
	 */
	private static AlertDialog startAndWait(int before, boolean expected) throws Exception {
		AppStart.launch(false, FeaturedActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		long start = System.currentTimeMillis();
		if (expected) {
			AppStart.await("prompt " + (before + 1), () -> prompts().size() > before);
			longest = Math.max(longest, System.currentTimeMillis() - start);
		} else {
			Thread.sleep(Math.max(1000, 3 * longest));
			AppStart.idle();
		}
		return prompts().size() > before ? prompts().get(before) : null;
	}

	@Test
	public void promptsOnThreeStartsAndLetsGoOpensTheInterests() throws Exception {
		startAndWait(0, true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent interests = AppStart.started();
		assertEquals(ChooseInterestActivity.class.getName(), interests.getComponent().getClassName());
		assertEquals(4, interests.getIntExtra("buttonNumber", 0));

		startAndWait(1, true).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		startAndWait(2, true).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(null, startAndWait(3, false));
	}
}
