package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * Describes a graphical component of rich content.
 */
public class GraphicalComponentAttributes {
}
