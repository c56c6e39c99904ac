/*
 * Callback contract: graphical components arrive as an attribute descriptor only, textual ones as
 * content plus descriptor, and implementers report a last component index.
 */
package org.obtebex.mobile.richcontent.model;

import org.obtebex.mobile.richcontent.model.descriptor.GraphicalComponentAttributes;
import org.obtebex.mobile.richcontent.model.descriptor.TextualComponentAttributes;

/* 
 * Receives graphical and textual components as they are created.
 */
public interface RichComponentHandler {
	void addGraphicalComponent(GraphicalComponentAttributes descriptor);
	void addTextualComponent(String content, TextualComponentAttributes componentDescriptor);
	int getLastComponentIndex();
}
