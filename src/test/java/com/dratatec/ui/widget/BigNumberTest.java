/*
 * Tests BigNumber arithmetic, with string operands, on values far past the range of long, and then
 * its grouped and shortened display. Only the display test starts a GameHost, because the suffixes
 * that formatDigits uses come from MainActivity.
 */
package com.dratatec.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratatec.akangtahubulat.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The coin numbers: exact arithmetic past a long, and the two ways the game shows them, with the
 * suffixes MainActivity sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class BigNumberTest
{
	@Test
	public void arithmeticPastALongAndTheShortfall()
	{
		// 99999999999 * 10^12 is about 10^23, well past long's maximum of about 9.2 * 10^18.
		BigNumber big = BigNumber.valueOf(99999999999L).multiply("1000000000000");
		assertEquals("99999999999000000000000", big.toString());
		assertEquals("99999999999000000000001", big.add("1").toString());
		assertEquals("99999999998999999999999", big.subtract("1").toString());
		// division truncates
		assertEquals("14285714285571428571428", big.add("1").divide("7").toString());
		assertEquals("12345678901234567890", BigNumber.fromString("12345678901234567890").toString());
		assertTrue(big.compareTo(big.subtract("1")) > 0);
		assertEquals(0, BigNumber.fromInt(0).compareTo(BigNumber.fromString("5").subtract("5")));

		// a price above the wallet: the difference is negative, and the game shows it without '-'
		BigNumber left = BigNumber.fromString("300").subtract("1234800");
		assertTrue(left.compareTo(BigNumber.fromInt(0)) < 0);
		assertEquals("-1234500", left.toString());
		// The sign is removed by cutting the first character of the string before grouping.
		assertEquals("1,234,500", BigNumber.fromString(left.toString().substring(1)).toGroupedString());
	}

	@Test
	public void groupedAndShortDisplayWithTheGamesSuffixes()
	{
		new GameHost("{}");
		BigNumber n = BigNumber.fromString("1234567");
		assertEquals("1,234,567", n.toGroupedString());
		// Worked: at 3 digits, 1234567 drops two groups and reads 1.23 with the second suffix; at
		// 6 digits only one group goes, giving 1,234.56 with the first suffix.
		assertEquals("1.23Jt", n.formatDigits(3));
		assertEquals("1,234.56Rb", n.formatDigits(6));
		// nothing dropped: no suffix; an exact width: no decimals
		assertEquals("0", BigNumber.fromInt(0).formatDigits(3));
		assertEquals("999", BigNumber.fromInt(999).toGroupedString());
		assertEquals("1,000", BigNumber.fromInt(1000).formatDigits(6));
		assertEquals("123Rb", BigNumber.fromInt(123456).formatDigits(3));
		// The dropped 5 in 1005 does not round the result up to 1.01.
		assertEquals("1.00Rb", BigNumber.fromInt(1005).formatDigits(3));
		// At 6 digits, 123456789 drops exactly one group, so no decimals follow.
		assertEquals("123,456Rb", BigNumber.fromInt(123456789).formatDigits(6));
		assertEquals("1.00Qt", BigNumber.fromString("1000000000000000000").formatDigits(3));
		// past the last suffix the groups stay in the number
		assertEquals("1,234Qt", BigNumber.fromString("1234000000000000000000").formatDigits(3));
	}
}
