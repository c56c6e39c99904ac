package org.obtebex.mobile.richcontent.model.component;

/**
 * A component of rich content.
 */
public abstract class AbstractRichComponent {
}
