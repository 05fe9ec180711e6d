/*
 * Checks SortableList.sort on five RankedItem objects that share one Texture, made once a GameHost
 * has started so the texture can load. sort is run twice on the same list to show it reorders
 * after Y values change. Each result is compared as a List, so both identity and position count.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.assertEquals;

import com.dratatec.animation.Texture;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The field's draw order: sort() puts the items by Y, higher on screen first, and keeps the order
 * of items on one line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class SortableListTest
{
	@Test
	public void sortsByYKeepingEqualOrder()
	{
		new GameHost("{}");
		Texture image = new Texture("tahu_emas.png");
		SortableList<RankedItem> list = new SortableList<>();
		RankedItem[] items = new RankedItem[5];
		int[] ys = {50, 10, 30, 10, 5};
		for (int i = 0; i < items.length; i++)
		{
			items[i] = new RankedItem(image);
			items[i].setY(ys[i]);
			list.add(items[i]);
		}
		list.sort();
		// Worked: Y values 5, 10, 10, 30 and 50 put items 4, 1, 3, 2 and 0 in that order, and the
		// two at 10 keep the order they were added in.
		assertEquals(Arrays.asList(items[4], items[1], items[3], items[2], items[0]), list);

		// sorted again each frame: an item that walked up moves ahead
		items[0].setY(0);
		items[4].setY(40);
		list.sort();
		// The Y values are now 0, 10, 10, 30 and 40.
		assertEquals(Arrays.asList(items[0], items[1], items[3], items[2], items[4]), list);
	}
}
