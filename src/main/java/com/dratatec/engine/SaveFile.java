/*
 * Reads and writes one private file in the app's files folder, holding the save as UTF-8 text.
 * read returns empty text when anything fails, and write replaces the whole file.
 */
package com.dratatec.engine;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Save text kept in a file of the app's own files.
 */
public class SaveFile
{
	private Context context;
	private String name;

	/**
	 * @param key the save's key; the text is kept as it is given
	 */
	public SaveFile(Context context, String name, String key)
	{
		this.context = context;
		this.name = name;
	}

	/**
	 * @return the saved text, or "" when there is none
	 */
	public String read()
	{
		try
		{
			InputStream in = context.openFileInput(name);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Collects the whole file in 4 KB chunks before decoding, so a character split across
			// chunks still decodes whole.
			while((n = in.read(buffer)) > 0)
				text.write(buffer, 0, n);
			in.close();
			return text.toString("UTF-8");
		}
		catch(IOException e)
		{
			return "";
		}
	}

	public void write(String text)
	{
		try
		{
			// MODE_PRIVATE replaces any earlier content instead of appending.
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
		}
		catch(IOException e)
		{
			// A failed write is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
}
