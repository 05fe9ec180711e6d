/*
 * Tests Mission through its two static factories: create draws a mission for a difficulty from the
 * engine's random source, and restore rebuilds one from a type, progress, target and reward. The
 * draw test seeds that source by reflection so the set of outcomes is fixed. The other tests work
 * on restored missions: they feed progress calls and read the completion flag and the description
 * text.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratatec.engine.GameEngine;
import com.dratatec.ui.widget.BigNumber;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The mission drawn for a difficulty, its progress by type and its description. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class MissionTest
{
	/** The "type:target reward" of 40 missions drawn at a difficulty. */
	private static String drawn(int difficulty)
	{
		// A sorted set makes the string the same whatever order the 40 draws come in, and a
		// repeated draw counts once.
		Set<String> kinds = new TreeSet<>();
		for (int i = 0; i < 40; i++)
		{
			Mission m = Mission.create(difficulty);
			kinds.add(m.getType() + ":" + m.getTarget() + " " + m.getReward());
		}
		return kinds.toString();
	}

	private static Mission mission(int type, int progress, int target)
	{
		// Every restored mission pays 500, which the description test expects as its reward line.
		return Mission.restore(type, BigNumber.fromInt(progress), BigNumber.fromInt(target), BigNumber.fromInt(500));
	}

	@Test
	public void typeTargetAndRewardFollowTheDifficulty()
	{
		// The engine's Random is swapped for one seeded with 1, so the expected sets hold only for
		// that seed and for these draws in this order.
		ReflectionHelpers.setField(GameEngine.getInstance(), "random", new Random(1));
		// Upgrades (d + 1) or taps ((d + 1) * 10)^2 up to 4, taps or merges 2^(d - 1) above;
		// the reward is 120 times the akang price of level d.
		assertEquals("[1:5 151200, 2:2500 151200]", drawn(4));
		// Worked: at d = 5, taps are ((5 + 1) * 10)^2 = 3600 and merges 2^(5 - 1) = 16; at d = 20,
		// 210^2 = 44100 and 2^19 = 524288.
		assertEquals("[2:3600 320400, 3:16 320400]", drawn(5));
		assertEquals("a new game (-1) draws as 0", "[1:1 3600, 2:100 3600]", drawn(-1));
		assertEquals("past the last price, after the dewa", "[2:44100 11324541600, 3:524288 11324541600]", drawn(20));
	}

	@Test
	public void progressCountsOnlyItsOwnTypeUpToTheTarget()
	{
		Mission m = mission(2, 0, 3);
		// The first argument is the amount and the second the type, so these add 5 to types 1 and
		// 3, and a type 2 mission stays at 0.
		m.progress(5, 1);
		m.progress(5, 3);
		assertEquals("0", m.getProgress().toString());
		// 2 of the target 3 is not yet complete.
		m.progress(2, 2);
		assertFalse(m.isComplete());
		// One more makes 3, equal to the target, which completes it.
		m.progress(1, 2);
		assertTrue(m.isComplete());
	}

	@Test
	public void descriptionNamesTheTaskAndWhetherItIsDone()
	{
		// Numbers are grouped with commas, and the last line changes once progress reaches the
		// target: 2 of 1,500 here, 1,500 of 1,500 below.
		assertEquals("Beli upgrade sebanyak 1,500\nJumlah upgrade yang dibeli saat ini: 2\nHadiah: 500 koin\nMisi belum selesai.",
				mission(1, 2, 1500).getDescription());
		assertEquals("Lakukan tap sebanyak 1,500\nJumlah tap saat ini: 1,500\nHadiah: 500 koin\nMisi telah selesai. Silahkan ambil hadiahnya!",
				mission(2, 1500, 1500).getDescription());
		assertTrue(mission(3, 0, 1500).getDescription().startsWith("Gabungkan akang tahu sebanyak 1,500 kali\nJumlah menggabungkan saat ini: 0\n"));
	}
}
