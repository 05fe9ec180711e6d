/*
 * Holds an integer of any size as a decimal string shifted down by a per-process offset that is
 * drawn once when the class loads and shared by all instances. Every read adds that offset back
 * through BigInteger before arithmetic, comparison or formatting. Arithmetic methods return a new
 * BigNumber and leave this one unchanged. formatDigits shortens a value to a digit budget plus a
 * suffix, and toGroupedString inserts thousandsSeparator every three digits.
 */
package com.dratatec.ui.widget;

import com.dratatec.engine.GameEngine;

import java.math.BigInteger;

public class BigNumber implements Comparable
{
	// The stored value is kept shifted by this offset
	private static int offset= GameEngine.getInstance().randomInt(239, 413);
	public static char thousandsSeparator = ',';
	public static char decimalSeparator = '.';
	public static String[] suffixes =
	{
		"K",
		"M",
		"B",
		"T",
		"Q",
		"Qt"
	};
	
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException when given anything other than a BigNumber.
		return compareValue((BigNumber)another);
	}

	private String value;
	
	public BigNumber(String value)
	{
		// Throws NumberFormatException for text that BigInteger cannot parse.
		this.value = new BigInteger(value).subtract(BigInteger.valueOf(offset)).toString();
	}
	
	public String formatDigits(int maxDigits)
	{
		return abbreviate(new BigInteger(value).add(BigInteger.valueOf(offset)).toString(), maxDigits);
	}
	
	public String toGroupedString()
	{
		return groupThousands(new BigInteger(value).add(BigInteger.valueOf(offset)).toString());
	}
	
	public BigNumber add(String amount)
	{
		// value + amount is one offset short of the real sum, so the offset is added back before
		// the constructor subtracts it again.
		BigInteger result = new BigInteger(value).add(new BigInteger(amount));
		result = result.add(BigInteger.valueOf(offset));
		return new BigNumber(result.toString());
	}
	
	public BigNumber subtract(String amount)
	{
		BigInteger result = new BigInteger(value).subtract(new BigInteger(amount));
		result = result.add(BigInteger.valueOf(offset));
		return new BigNumber(result.toString());
	}
	
	public BigNumber multiply(String multiplier)
	{
		BigInteger result = new BigInteger(value).add(BigInteger.valueOf(offset));
		result = result.multiply(new BigInteger(multiplier));
		return new BigNumber(result.toString());
	}

	public BigNumber divide(String divisor)
	{
		// Works on the real value. BigInteger division truncates toward zero, and a zero divisor
		// throws ArithmeticException.
		BigInteger result = new BigInteger(value).add(BigInteger.valueOf(offset));
		result = result.divide(new BigInteger(divisor));
		return new BigNumber(result.toString());
	}

	private static String groupThousands(String digits)
	{
		String grouped = "";
		int groupDigits = 0;
		for(int i = digits.length() - 1; i >= 0; i--)
		{
			if(groupDigits == 3)
			{
				grouped = thousandsSeparator + grouped;
				groupDigits = 0;
			}
			
			grouped = digits.charAt(i) + grouped;
			groupDigits++;
		}
		
		return grouped;
	}
	
	private static String abbreviate(String from, int digits)
	{	
		// Each pass drops three digits and moves to the next suffix. Example: "1234567" with 3
		// digits goes 7, 4, 1, so index is 1 ("M"), head is "1" and the fraction loop appends
		// "23", giving "1.23M".
		int length = from.length();
		int index = -1;
		while(length > digits)
		{
			length -= 3;
			index++;
		}
		
		// Past the last suffix, the extra groups go back into the head, so larger values keep "Qt"
		// with more leading digits.
		if(index >= suffixes.length)
		{
			length += 3 * (index - suffixes.length + 1);
			index = suffixes.length - 1;
		}
		
		String grouped = "";
		String head = from.substring(0, length);
		int groupDigits = 0;
		for(int i = head.length() - 1; i >= 0; i--)
		{
			if(groupDigits == 3)
			{
				grouped = thousandsSeparator + grouped;
				groupDigits = 0;
			}
			
			grouped = head.charAt(i) + grouped;
			groupDigits++;
		}
		
		// Fill the remaining digits after a decimal point
		if(length < digits && length != from.length())
		{
			// Runs only when the head is shorter than the budget and digits were dropped. The
			// dropped digits are copied as they are, without rounding.
			grouped += ".";
			while
			(
					length < digits
					&&
					length < from.length()
			)
				grouped += from.charAt(length++);
		}
		
		return index == -1 ? grouped : grouped + suffixes[index];
	}
	
	@Override
	public String toString()
	{
		BigInteger i = new BigInteger(value);
		i = i.add(BigInteger.valueOf(offset));
		return i.toString();
	}
	
	public static BigNumber fromInt(int value)
	{
		return new BigNumber("" + value);
	}
	
	public static BigNumber valueOf(long value)
	{
		return new BigNumber("" + value);
	}
	
	public static BigNumber fromString(String value)
	{
		return new BigNumber(value);
	}

	private BigInteger toBigInteger()
	{
		BigInteger i = new BigInteger(value);
		return i.add(BigInteger.valueOf(offset));
	}
	
	public int compareValue(BigNumber against)
	{
		return toBigInteger().compareTo(against.toBigInteger());
	}
}
