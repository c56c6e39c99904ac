/*
 * Static helpers for rich content views: one copies a Line's run of components out of a
 * RichContent, the other returns the selection background color, worked out once and then held in
 * a static cache.
 */
package org.obtebex.android.widgets.util;

import android.content.Context;
import android.graphics.Color;

import java.util.Vector;

import org.obtebex.android.R2;
import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;

/**
 * Utility class for the rich content view objects.
 */
public class RichContentViews {
	/**
	 * Null until the first getSelectionBackgroundColor call, then holds the color for the rest of
	 * the process.
	 */
	private static Integer cachedSelectionColor;
	
	//----------------------------------------------------
	// PUBLIC STATIC METHODS
	//----------------------------------------------------
	
	public static Vector<AbstractRichComponent> getComponents(RichContent content,Line line){
		Vector<AbstractRichComponent> subLine = new Vector<AbstractRichComponent>(line.getEndingComponentIndex() - line.getStartingComponentIndex());
		// Both bounds are inclusive, so a line starting at 3 and ending at 5 yields components 3,
		// 4 and 5, each cast to AbstractRichComponent.
		for(int i = line.getStartingComponentIndex(); i <= line.getEndingComponentIndex(); i++){
			subLine.addElement((AbstractRichComponent)content.getComponents().get(i));
		}
		return subLine;
	}

	public static int getSelectionBackgroundColor(Context context) {
		if (cachedSelectionColor == null) {
			int resColorId = R2.instance(context).color.rich_content_selection_color;
			// A resource id of 0 falls back to a fixed RGB value; either result is cached, so the
			// context given on the first call decides the color for every later call.
			cachedSelectionColor = resColorId == 0 ? Color.rgb(24, 130, 239) : context.getResources().getColor(resColorId);
		}
		
		return cachedSelectionColor;
	}
}
