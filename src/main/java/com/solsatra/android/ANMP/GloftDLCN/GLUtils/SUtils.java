/*
 * Static helpers for a game's Android code: reading and writing files, raw resources and assets,
 * SharedPreferences entries, "NAME=value" settings files, the airplane-mode setting and package
 * details. Raw-resource, asset and airplane-mode helpers read currentContext directly. Preference
 * and package helpers go through getContext instead. Many failures are caught and turned into
 * null, false or a default value rather than thrown, so callers must check results.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.provider.Settings;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.app.HpkApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers that share one Activity and one Context set from outside; most methods use
 * currentContext directly, so setContext must be called before them. getContext falls back to
 * the application's context.
 */
public class SUtils {
	
	/**
	 * Returned by getActivity and set only through setActivity; release() does not clear it.
	 */
	private static Activity s_mainActivity = null;
	
	/**
	 * Cleared by release(). After that, getContext falls back, but helpers that read this field
	 * directly need setContext called again.
	 */
	private static Context currentContext;
	
	/**
	 * Always returns the four-letter text "null", not a null reference.
	 */
	public static String GetSerialKey() {
		return "null";
	}

	/**
	 * Sizes the buffer from File.length() and decodes the bytes with the platform default charset;
	 * any exception, such as a missing file, gives null.
	 */
	public static String ReadFile(String File) {		
		String	s	= null;
		
		try {
			File				fp;
			byte[]				b;
			FileInputStream		fis;
			
			fp 		= new File (File);
			b 		= new byte[(int)fp.length()];
			fis 	= new FileInputStream(fp);

			fis.read(b);
			fis.close();
			s		= new String(b);
		}
		catch(Exception e) {
			dbg_exception(e);
		}
		
		return s;
	}
	
 	/**
 	 * Same sizing as ReadFile(String) but returns the raw bytes; any exception gives null.
 	 */
 	public static byte[] ReadFileByte(String sFile) {	
		byte b[] = null;
		try {
			File				fp;
			FileInputStream		fis;			
			fp 		= new File (sFile);
			b 		= new byte[(int)fp.length()];
			fis 	= new FileInputStream(fp);
			fis.read(b);
			fis.close();	
		}
		catch(Exception e) {
			dbg_exception(e);
			return null;
		}
		return b;
	}

	/**
	 * getContext() must be an Activity; otherwise the cast throws, the exception is swallowed and
	 * the runnable is not run.
	 */
	public static void runOnUiThread(Runnable runnable) {
		try {
			((Activity) getContext()).runOnUiThread(runnable);
		}
		catch (Exception e) {
		}
	}

 	/**
 	 * Returns false when the file cannot be written.
 	 */
 	public static boolean WriteFile(String sFile, String Data) {		
		// Creating the parent folders and the file here is best effort, and its errors are
		// ignored, so the FileOutputStream below is what decides success or failure.
		try {			
			File				fp;
			FileOutputStream	fos;
			
			try {
				dbg("SUtils", "WriteFile(), File = " + sFile);
				fp 	= new File(sFile);
				if (!fp.exists()) {
					fp.getParentFile().mkdirs();
					fp.createNewFile();
				}
			}
			catch (Exception e) {
			}
			
			fos	= new FileOutputStream(sFile);
			// The stream is not opened in append mode, so old content is replaced; text is encoded
			// with the platform default charset.
			OutputStreamWriter out 	= new OutputStreamWriter(fos);
			out.append(Data);
			out.flush();
			out.close();
			fos.close();
		}
		catch(Exception e) {
			dbg_exception(e);
			return false;
		}

		return true;
	}
	
 	/**
 	 * Copies a raw resource into memory one byte at a time. openRawResource is outside the try, so
 	 * a bad id throws to the caller; a read error returns the bytes gathered so far.
 	 */
 	public static byte[] ReadFileByte(int id) {		
		byte[]						b = null;
		InputStream					fis;
		ByteArrayOutputStream		baos;
		int 						ch; 
		
		fis	= currentContext.getResources().openRawResource(id);
		baos	= new ByteArrayOutputStream();
 		
		try {
			ch	= fis.read();
 			while(ch != -1) {
 				baos.write(ch);
 				ch = fis.read();
 			}
 			fis.close();
 		}
 		catch(IOException e) {
 			dbg_exception(e);
 		}
 		
 		b	= baos.toByteArray();
 		
 		return b;
 	}

	/**
	 * Binary form of WriteFile(String, String); a null array throws inside the outer try, so the
	 * result is false.
	 */
	public static boolean WriteFile(String sFile, byte[] data) {		
		try {			
			File				fp;
			FileOutputStream	fos;
			
			try {
				dbg("SUtils", "WriteFile(), File = " + sFile);
				fp 	= new File(sFile);
				if (!fp.exists()) {
					fp.getParentFile().mkdirs();
					fp.createNewFile();
				}
			}
			catch (Exception e) {
			}
			
			fos	= new FileOutputStream(sFile);
			DataOutputStream out 	= new DataOutputStream(fos);
			out.write(data, 0, data.length);
			out.flush();
			out.close();
			fos.close();
		}
		catch(Exception e) {
			dbg_exception(e);
			return false;
		}

		return true;
	}

 	/**
 	 * Same byte loop as ReadFileByte(int); the result is decoded by ByteArrayOutputStream.toString
 	 * with the default charset, and a read error keeps the text read so far.
 	 */
 	public static String ReadFile(int id) {		
		String						sStringReadFile = "";
		InputStream					fis;
		ByteArrayOutputStream		baos;
		int 						ch; 
		
		fis		= currentContext.getResources().openRawResource(id);
		baos	= new ByteArrayOutputStream();
 		
		try {
			ch	= fis.read();
 			while(ch != -1) {
 				baos.write(ch);
 				ch = fis.read();
 			}
 			fis.close();
 		}
 		catch(IOException e) {
 			dbg_exception(e);
 		}

 		sStringReadFile = baos.toString();
 		
 		return sStringReadFile;
 	}

	public static Activity getActivity()
	{
		return s_mainActivity;
	}
	
	public static Context getApplicationContext()
	{
		return getContext().getApplicationContext();
	}

	/**
	 * The game's data folder: the one MainActivity chose, or the app's external files folder
	 * before it has chosen.
	 */
	public static String getSDFolder()
	{
		// An empty string from MainActivity means no folder has been chosen yet.
		String folder = MainActivity.getSDFolder();
		if (folder.equals("")) {
			folder = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
		}
		return folder;
	}

	/**
	 * Creates the folder and an empty .nomedia file in it so media scanners skip it.
	 */
	public static void createNoMedia(String path)
	{
		try {
			CreateDirectoryIfNeccessary(path);
			// createNewFile returns false without throwing when .nomedia already exists, so
			// repeating the call changes nothing.
			new File(path, ".nomedia").createNewFile();
		} catch (IOException e) {
			dbg_exception(e);
		}
	}

	public static void CreateDirectoryIfNeccessary(String path)
	{
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * The certificates the installed package is signed with.
	 */
	public static Signature[] GetSignatures() throws PackageManager.NameNotFoundException
	{
		Context context = getApplicationContext();
		// GET_SIGNATURES fills the signatures field; NameNotFoundException reaches the caller.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
	}

	/**
	 * The last part of the package name, for example "GloftDLCN".
	 */
	public static String getGameName()
	{
		String packageName = getApplicationContext().getPackageName();
		// With no dot, lastIndexOf gives -1, so index 0 is used and the whole package name is
		// returned.
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}

	/**
	 * The bytes of an asset, or null when it cannot be read.
	 */
	public static byte[] getAssetAsString(String name)
	{
		return ResLoader.getBytes(name);
	}

	/**
	 * The IGP code the game was built with.
	 */
	public static String getInjectedIGP(Activity activity)
	{
		return activity.getString(com.solsatra.android.hpk.R.string.game_igp);
	}

	public static Context getContext()
	{
		// Before the game has set one (a receiver in a new process), the application's context.
		if (currentContext == null) {
			err("SUtils", "getContext currentContext NOT PREVIOUSLY SET!!!");
			return HpkApplication.getContext();
		}
		return currentContext;
	}
	
	public static void release() {
		dbg("SUtils", "Release context");
		currentContext = null;
	}
	
	/**
	 * Picks a whole number from min to max inclusive. For example, min=10 and max=12 give a span
	 * of 3: nextDouble()=0.0 gives 10, and 0.99 gives 12.97, which truncates to 12.
	 */
	protected static int getUniqueCode (int min, int max){
		Random rnd = new Random();
		int s;
		s = (int)(rnd.nextDouble()*(max-min+1)+min);
		return s;

	}
	
	/**
	 * Returns null if the asset cannot be read. Lines are split on '\n' only, so a '\r' stays at
	 * the end of each line. Text after the last newline is the last line: "a\nb" and "a\nb\n"
	 * both give ["a","b"].
	 */
	protected static String[] readTextFile(String path, String encode_format) {
		String        rez[]   = null;
		String        str_buf = null;
		InputStream   mystream = null;
		
		// A missing asset gives null here, so available() throws a NullPointerException, the
		// generic catch handles it, str_buf stays null and the method returns null.
		mystream = getResourceAsStream(path);
		try {
			byte bytes[] = new byte[mystream.available()];
			mystream.read(bytes);
			str_buf = new String(bytes, encode_format);
			mystream.close();
		}
		catch (IOException e) {
			dbg_exception(e);
		}
		catch (Exception e) {
			dbg_exception(e);
		}
		
		if(str_buf != null) {
			Vector strVector = new Vector();
			String currStr = "";
			
			// Each '\n' closes the current line even when it is empty, so "a\n\nb" gives
			// ["a","","b"].
			for (int i = 0; i < str_buf.length(); i++) {
				char ch = str_buf.charAt(i);
				if (ch == '\n')  {
					strVector.addElement(currStr);
					currStr = "";
				}
				else {
					currStr += ch;
				}
			}
			// Only a non-empty tail becomes an extra line, which is why a trailing newline adds no
			// empty entry.
			if (currStr.length() > 0) {
				strVector.addElement(currStr);
			}
			rez = new String[strVector.size()];
			strVector.copyInto(rez);
		}
		str_buf = null;
		return rez;
	}
	public static void setActivity(Activity activity_param) {
		dbg("SUtils", "Set activity");
		s_mainActivity = activity_param;
	}

	public static void setContext(Context p_currentContext) {
		dbg("SUtils", "Set context");
		currentContext = p_currentContext;
	}
	
	/**
	 * Returns null when the asset cannot be opened, so callers must check; currentContext must
	 * already be set.
	 */
	public static InputStream getResourceAsStream(String path) {
		AssetManager am = currentContext.getAssets();
		InputStream  mystream = null;
		try {
			mystream = am.open(path);
		} catch (IOException e) {
			dbg_exception(e);
		}
		return mystream;
	}
	
	public static boolean isAirplaneModeOn() {
		// Any nonzero stored value counts as on; a missing setting reads as 0, or off.
		return Settings.System.getInt(currentContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Acts only when the requested state differs from the current one. It writes the setting, then
	 * broadcasts ACTION_AIRPLANE_MODE_CHANGED with an extra "state" of 0 or 1, so listeners learn
	 * of the change.
	 */
	public static void setAirplaneMode(boolean enable) {
		boolean airplaneMode = isAirplaneModeOn();
		if(airplaneMode && enable) {
			// already on
			return;
		} else if (!airplaneMode && !enable) {
			// already off
			return;
		} else if (airplaneMode && !enable) {
			// turn airplane mode OFF
			Settings.System.putInt(currentContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", 0);
			currentContext.sendBroadcast(intent);
		} else if (!airplaneMode && enable) {
			// turn airplane mode ON
			Settings.System.putInt(currentContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", 1);
			currentContext.sendBroadcast(intent);
		}
	}
	/**
	 * Returns the text after the first '=' of the first line that starts with mName, trimmed. For
	 * example, "SERVER = test " gives "test". It is a prefix match, so "DEBUG" also matches
	 * "DEBUG_LEVEL=3". A line without '=' returns the whole trimmed line, and an unreadable file
	 * or no match gives null.
	 */
	public static String getOverriddenSetting( String mFile, String mName )
	{
		String		mLine		= null;
		String		mValue		= null;
		
		try
		{
			// if we can find the Testing Configuration file
			FileReader		mReader			= null;
			BufferedReader	mBufReader		= null;
			
			// Concatenating with "" turns a null path into the text "null".
			mFile				  = "" + mFile;
			
			mReader				  = new FileReader( mFile );
			mBufReader			  = new BufferedReader( mReader );
			
			// parse the file, looking for a line "NAME = value"
			while( ( mLine = mBufReader.readLine() ) != null )
			{
				if( mLine.startsWith( mName ) == true )
				{
					mValue 	  = mLine.substring(mLine.indexOf("=")+1).trim();
					break;
				}
			}

			// clean the resources
			mBufReader.close();
			mReader.close();
		}
		catch( Exception mExc )
		{
			dbg("SUtils", "Testing configuration file not found." +
					"It's path: "+mFile);
		}
		
		// return the value
		return mValue;
	}
	
	/**
	 * Makes "mName=mNewValue" the file's last line. Trace: "A=1\nB=2\nC=3" with B set to 5 keeps
	 * "A=1\n", breaks on B, adds "C=3\n" and rewrites the file as "A=1\nC=3\n\nB=5". Without a
	 * match, the file is opened for append and gets one newline plus the entry. A missing file
	 * makes FileReader throw, so nothing is written.
	 */
	public static void setOverriddenSetting( String mFile, String mName, String mNewValue )
	{
		String		mLine		= null;
		boolean		mValue		= false;
		
		try
		{
			// if we can find the Testing Configuration file
			FileReader		mReader			= null;
			BufferedReader	mBufReader		= null;
			
			mFile					= "" + mFile;
			
			mReader				= new FileReader( mFile );
			mBufReader		= new BufferedReader( mReader );
			String			mKept			= "";
			
			// parse the file, looking for a line "NAME = value"
			while( ( mLine = mBufReader.readLine() ) != null )
			{
				if( mLine.startsWith( mName ) == true )
				{	
					mValue=true;
					dbg("SUtils", "Data read:" + mLine);
					// Only whether mLine is non-null matters after this point; its trimmed text is
					// not written.
					mLine 	  = mLine.substring(0,mLine.indexOf("=")+1).trim();
					dbg("SUtils", "Data read:" + mLine);
					break;
				}
				mKept += mLine + "\n";
			}
			// the other settings, after the match too, are written back before the new entry
			String mRest;
			while( mLine != null && ( mRest = mBufReader.readLine() ) != null )
			{
				mKept += mRest + "\n";
			}

			// clean the resources
			mBufReader.close();
			mReader.close();
			// one extra empty line when the setting was found
			int count = mValue ? 1 : 0;
			dbg("SUtils", "now writting...");
			FileWriter fileWriter = null;
			BufferedWriter bufferWriter = null;
			// mLine is non-null only when the loop broke on a match. A match therefore rewrites the
			// file with the other settings, and no match opens it for append.
			if (mLine != null) {
				fileWriter = new FileWriter(mFile);
				bufferWriter = new BufferedWriter(fileWriter);
				bufferWriter.write(mKept.trim());
			} else {
				fileWriter = new FileWriter(mFile, true);
				bufferWriter = new BufferedWriter(fileWriter);
			}

			// Runs count+1 times: two line breaks after a rewrite, one before an appended entry.
			for (int i = 0; i <= count; i++) {
				bufferWriter.newLine();
			}
			
			bufferWriter.write(mName+"="+mNewValue);
			dbg("SUtils", "done writting");
			bufferWriter.close();
			fileWriter.close();
		}
		catch( Exception mExc )
		{
			dbg_exception(mExc);
			dbg("SUtils", "Exception"+mExc.getMessage());
		}
	}
	
	public static boolean getOverriddenSettingBoolean( String mFile, String mName )
	{
		String value = getOverriddenSetting(mFile, mName);
		
		if (value != null && value.length() > 0) {
			// Boolean.valueOf is true only for "true" in any letter case; any other text gives
			// false.
			return Boolean.valueOf(value);
		}
		return false;
	}

	/**
	 * Any exception yields the default.
	 */
	public static boolean getPreferenceBoolean(String key, boolean default_value, String preferences_name) {
		
		try {
			boolean read_value = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).getBoolean(key, default_value);
			
			dbg("SUtils", "getPreferenceBoolean("+key+", "+default_value + " " + read_value + ", "+preferences_name + ")");
			
			return read_value;
		} catch (Exception e) {
			dbg("SUtils", "getPreferenceBoolean("+key+", "+default_value + " " + default_value + ", "+preferences_name + ")");
			return default_value;
		}
		
	}

	public static int getPreferenceInt(String key, int default_value, String preferences_name) {
		
		// Unlike getPreferenceBoolean, nothing is caught here, so a key stored with another type
		// throws ClassCastException to the caller.
		int read_value = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).getInt(key, default_value);
		
		dbg("SUtils", "getPreferenceInt("+key+", "+default_value + " " + read_value + ", "+preferences_name + ")");
		
		return read_value;
	}

	public static long getPreferenceLong(String key, long default_value, String preferences_name) {
		
		long read_value = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).getLong(key, default_value);
		
		dbg("SUtils", "getPreferenceLong("+key+", "+default_value + " " + read_value + ", "+preferences_name + ")");
		
		return read_value;
	}

	public static String getPreferenceString(String key, String preferences_name) {
		
		// A missing key gives "".
		String read_value = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).getString(key, "");
		
		dbg("SUtils", "getPreferenceString("+key+", "+read_value+", "+preferences_name + ")");
		
		return read_value;
	}
	
	public static String getPreferenceString(String key, String default_value, String preferences_name) {
		
		String read_value = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).getString(key, default_value);
		
		dbg("SUtils", "getPreferenceString("+key+", "+default_value + " " + read_value + ", "+preferences_name + ")");
		
		return read_value;
	}

	
	public static void removePreference(String key, String preferences_name) {
		dbg("SUtils", "removePreference("+key+", " + preferences_name+")");
		
		SharedPreferences.Editor mPrefs_Editor = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).edit();
		mPrefs_Editor.remove(key);
		// commit() writes to storage before returning; its success flag is not checked.
		mPrefs_Editor.commit();
	}
	

	/**
	 * Only String, Integer, Boolean and Long values are stored. Any other type, or null, puts
	 * nothing, and the commit changes nothing.
	 */
	public static void setPreference(String key, Object value, String preferences_name) {
		dbg("SUtils", "setPreferences("+key+", "+value+", "+preferences_name + ")");
		
		SharedPreferences.Editor mPrefs_Editor = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).edit();
		if (value instanceof String)	mPrefs_Editor.putString	(key, (String) value);
		else if (value instanceof Integer)	mPrefs_Editor.putInt(key, (Integer)value);
		else if (value instanceof Boolean)	mPrefs_Editor.putBoolean(key, (Boolean)value);
		else if (value instanceof Long)	mPrefs_Editor.putLong(key, (Long)value);
		mPrefs_Editor.commit();
	}

	
	
	/**
	 * These logging helpers have empty bodies, so calls to them produce no output.
	 */
	private static void dbg(String tag, String msg) {
	}
	private static void info(String tag, String msg) {
	}	
	private static void err(String tag, String msg) {
	}
	private static void dbg_exception(Exception e) {
	}
}
