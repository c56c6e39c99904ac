/*
 * R2 looks up resource ids by name at run time, so its ids must equal the generated R constants,
 * and a name the application does not define gives 0.
 */
package org.obtebex.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solbenex.android.R;

@RunWith(RobolectricTestRunner.class)
public class R2Test {

	@Test
	public void looksUpTheApplicationsResourceIdsByName() {
		R2 r2 = R2.instance(RuntimeEnvironment.getApplication());
		assertEquals(R.id.dragger, r2.id.dragger);
		assertEquals(R.color.dragndrop_background, r2.color.dragndrop_background);
		assertEquals(0, r2.string.logging);
	}
}
