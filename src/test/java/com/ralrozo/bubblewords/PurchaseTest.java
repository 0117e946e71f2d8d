/*
 * Checks that an in-app item's count outlives the object that changed it: one IGT_InappItems
 * registers item 20 with 5 and spends 2, then a fresh object registering the same item with 5 must
 * still read 3.
 */
package com.ralrozo.bubblewords;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talrolin.slib.IGT_InappItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Test
	public void itemCountsOutliveTheStoreObject() {
		Context c = RuntimeEnvironment.getApplication();
		IGT_InappItems items = new IGT_InappItems(c);
		items.addInappItem(20, 5);
		items.commitAllInAppItems();
		items.addInAppItemCount(20, -2);
		IGT_InappItems again = new IGT_InappItems(c);
		again.addInappItem(20, 5);
		again.commitAllInAppItems();
		assertEquals("a registered item keeps its stored count", 3, again.getRemainingInAppCount(20));
	}
}
