/*
 * Checks that RichContentViews.getComponents returns the slice of a RichContent's components that
 * a Line spans, counting both its start and end index.
 */
package org.obtebex.android.widgets.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;

public class RichContentViewsTest {

	static class Word extends AbstractRichComponent {
	}

	@Test
	public void aLineGivesItsComponentsBothEndsIncluded() {
		RichContent content = new RichContent();
		Word[] words = { new Word(), new Word(), new Word(), new Word() };
		content.getComponents().addAll(Arrays.asList(words));
		// Line(1, 2) over four words selects indices 1 and 2, so the result holds two words, not
		// one.
		assertEquals(Arrays.asList(words[1], words[2]), RichContentViews.getComponents(content, new Line(1, 2)));
	}
}
