/*
 * Reads files from the application's assets or raw resources into byte arrays, using the
 * application context from SUtils. Asset names are trimmed and lose a leading "./" or ".//" before
 * they are opened. Any failure yields null for bytes or 0 for a length.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import java.io.InputStream;

class ResLoader
{
	static final int WARNING_SIZE = 1048576;

	public static byte[] getBytes(String filename) 
	{
		byte[] retval = null;
		InputStream is = getInputStream(filename);
		
		if(is != null)
		{
			try 
			{
				// available() is taken as the full size, and one read is expected to fill the
				// array.
				final int length = is.available();
				retval = new byte[length];
				is.read(retval, 0, length);
				is.close();
			}
			catch(Exception localexception) 
			{
			}
		}
		return retval;
	}

	private static InputStream getInputStream(String filename)
	{
		InputStream is = null;

		filename = trimName(filename);
		
		try{is = SUtils.getApplicationContext().getAssets().open(filename);}catch(Exception exception){}
		
		return is;
	}

	public static int getLength(String filename)
	{
		InputStream is = getInputStream(filename);
		int retval = 0;
		if(is != null)
		{
			try 
			{
				retval = is.available();
				is.close();
			}
			catch(Exception localexception) 
			{
			}
		}
		return retval;
	}
	
	private static String trimName(String filename)
	{
		// ".//" is tested before "./" because "./" is its prefix; e.g. ".//a.png" becomes "a.png".
		if(filename.startsWith(".//")) return filename.substring(3).trim();
		if(filename.startsWith("./"))	return filename.substring(2).trim();
		return filename.trim();
	}

	public static byte[] getBytes(int id)
	{
		try
		{
			InputStream is = SUtils.getApplicationContext().getResources().openRawResource(id);
			final int length = is.available();
			byte [] data = new byte[length];
			is.read(data, 0, length);
			is.close();
			return data;
		}
		catch (Exception e){}

		return null;
	}
}
