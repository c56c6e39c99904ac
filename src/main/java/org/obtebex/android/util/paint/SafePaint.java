package org.obtebex.android.util.paint;

import android.graphics.Paint;

/**
 * The paint that DrawableText measures with.
 */
public class SafePaint extends Paint {
}
