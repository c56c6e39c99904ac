package org.obtebex.mobile.richcontent.model.descriptor;

/**
 * Describes a textual component of rich content.
 */
public class TextualComponentAttributes {
}
