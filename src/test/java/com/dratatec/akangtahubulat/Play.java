/*
 * Drives a GameHost from a text script and checks nothing. Each line is split on whitespace and
 * its first word picks a host call: wait is turned into milliseconds, and coordinates are parsed
 * as floats. Blank lines and lines whose first word starts with # are skipped. Any other unknown
 * word stops the run, with the whole line in the exception.
 */
package com.dratatec.akangtahubulat;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: launches MainActivity on a 1080x1920 screen and plays the script named by
 * -Dplay.script, one command a line: wait SECONDS, tap X Y, drag X1 Y1 X2 Y2, back, shot NAME
 * (X, Y in the game's 768-wide coordinates). Each shot is written as target/play/NAME.png.
 * Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class Play
{
	@Test
	public void play() throws Exception
	{
		GameHost host = new GameHost();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script"))))
		{
			String[] word = line.trim().split("\\s+");
			switch (word[0])
			{
				// Seconds may be fractional: 1.5 rounds to 1500 ms of host time.
				case "wait": host.run(Math.round(Double.parseDouble(word[1]) * 1000)); break;
				case "tap": host.tap(num(word[1]), num(word[2])); break;
				// The drag is always given 12 steps, because the script has no way to set a count.
				case "drag": host.drag(num(word[1]), num(word[2]), num(word[3]), num(word[4]), 12); break;
				case "back": host.back(); break;
				case "shot": shot(host.screen(), word[1]); break;
				default: if (!word[0].isEmpty() && !word[0].startsWith("#")) throw new IllegalArgumentException(line);
			}
		}
	}

	private static float num(String word)
	{
		return Float.parseFloat(word);
	}

	private static void shot(Bitmap bitmap, String name) throws Exception
	{
		// The path is relative to the working directory, and mkdirs makes target/play when it is
		// missing.
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// Quality 100 is passed, but PNG is lossless and Android ignores the quality for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}
}
