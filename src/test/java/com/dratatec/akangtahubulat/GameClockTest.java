/*
 * Checks GameClock against saved stamps placed at known distances from its own start: each test
 * gets a fresh singleton, and its start wall time and boot time are read back by reflection.
 * Offline seconds follow whichever clock still counts forward, or only the wall clock for a cloud
 * save. The elapsed count follows Robolectric's shadow clock.
 */
package com.dratatec.akangtahubulat;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The offline time when one clock is behind the save, a cloud save, and the time since the last reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class GameClockTest
{
	private GameClock clock;
	private long millis, realtime;

	@Before
	public void newClock()
	{
		// Clearing the static instance makes getInstance build a new clock, so its start stamps
		// belong to this test and not to an earlier one.
		ReflectionHelpers.setStaticField(GameClock.class, "instance", null);
		clock = GameClock.getInstance();
		millis = ReflectionHelpers.getField(clock, "startMillis");
		realtime = ReflectionHelpers.getField(clock, "startRealtime");
	}

	@Test
	public void offlineSecondsTakeTheOtherClockWhenOneIsBehind()
	{
		// The wall clock set back behind the save: the time since boot counts.
		clock.setSavedTimes(millis + 3600000, realtime - 30000, false);
		// The saved wall time lies an hour in the future, so only the boot clock's 30000 ms count,
		// giving 30 s.
		assertEquals(30, clock.getOfflineSeconds());
		// A reboot since the save (boot clock behind it): the wall clock counts.
		clock.setSavedTimes(millis - 45000, realtime + 3600000, false);
		assertEquals(45, clock.getOfflineSeconds());
		// A cloud save: only the wall clock counts, whatever the saved boot time.
		clock.setSavedTimes(millis - 120000, realtime - 5000, true);
		assertEquals(120, clock.getOfflineSeconds());
		// Also when the cloud save was stamped ahead of this wall clock.
		clock.setSavedTimes(millis + 10000, realtime - 5000, true);
		// 10000 ms ahead of the wall clock gives minus 10, not zero, so a negative result is
		// passed through.
		assertEquals(-10, clock.getOfflineSeconds());
	}

	@Test
	public void elapsedCountsWholeSecondsSinceTheLastReset()
	{
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		clock.reset();
		assertEquals(0, clock.getElapsed());
		ShadowSystemClock.advanceBy(Duration.ofMillis(30999));
		// 30999 ms is cut to whole seconds: 30, not 31.
		assertEquals(30, clock.getElapsed());
	}
}
