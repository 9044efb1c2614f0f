package com.solsatra.android.hpk.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.solsatra.android.hpk.app.HpkApplication;
import com.solsatra.android.hpk.shop.ShopManager;
import com.solsatra.android.hpk.user.HpkUser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * General utils that can be used throughout the app w/o caring on the context
 */
public class Utils {

	private static final String TAG = "Utils";
	private static String androidId;
	private static String deviceHashMD5;
	static Context applicationContext;

	private static String getAndroidId(ContentResolver contentResolver) {
		// The id is read from settings only once. A null result is not cached, so it is looked up
		// again on the next call.
		if(androidId == null)
			androidId = Settings.System.getString(contentResolver, "android_id");
		return androidId;
	}

	/**
	 * Get the application context from where this method is called
	 * @return the application context
	 */
	public static Context getApplicationContext() {
		// The context is fetched lazily from HpkApplication. A null result is not cached, so it is
		// looked up again on the next call.
		if(applicationContext == null)
			applicationContext = HpkApplication.getContext();
		return applicationContext;
	}

	/**
	 * Get a boolean resource
	 * @param context the caller's context
	 * @param resourceId the boolean's resource id
	 * @return the boolean value
	 */
	public static boolean getBoolean(Context context, int resourceId) {
		// A null context yields false, which cannot be told apart from a resource set to false.
		if(context != null)
			return context.getResources().getBoolean(resourceId);
		return false;
	}

	/**
	 * Get a boolean resource
	 * @param resourceId the boolean's resource id
	 * @return the boolean value
	 */
	public static boolean getBoolean(int resourceId) {
		return getBoolean(getApplicationContext(), resourceId);
	}

	/**
	 * Get a BigInteger MD5 String from a raw input String
	 * @param rawInput the rawInput String
	 */
	public static String getHashMD5(String rawInput) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset. A null rawInput throws
			// NullPointerException here, which the catch below does not handle.
			byte[] digestBytes = digest.digest(rawInput.getBytes());
			// The signum 1 makes the 16 digest bytes read as a positive number. toString(16) drops
			// leading zeros, so a digest whose first byte is 0x0a gives 31 hex digits, and the
			// loop below pads it back to 32.
			String toReturn = new BigInteger(1, digestBytes).toString(16);
			while(toReturn.length() < 32)
				toReturn = "0" + toReturn;
			return toReturn;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Get an unique MD5 String of length 32
	 * @param context the context
	 * @return the MD5 String
	 * */
	public static String getDeviceHashMD5(Context context) {
		try
		{
			// The result is cached for the life of the process. The cache is only filled when it
			// is still null.
			if (deviceHashMD5 == null)
				deviceHashMD5 = Utils.getHashMD5(getAndroidId(context.getContentResolver())).toLowerCase();
		}
		catch (Exception e)
		{
			// Any failure, including a null context or a null id reaching getHashMD5, gives ""
			// and leaves the cache empty, so the next call tries again.
			return "";
		}
		return deviceHashMD5;
	}

	/**
	 * Get the default user id
	 * @param context the context
	 * @return the default User Id
	 */
	public static String getHpkUserId(Context context) {
		try {
			String playerId = Utils.getDeviceHashMD5(context);
			// This reads the shop name from ShopManager, so the id depends on the current shop.
			// Any failure, such as a missing shop info, yields "" rather than null.
			return getHashMD5(playerId + ShopManager.getInstance().getShopInfo().getName());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Get an integer resource
	 * @param resourceId the integer's resource id
	 * @return the integer value
	 */
	public static int getInt(Context context, int resourceId) {
		// A null context yields -1, which cannot be told apart from a resource holding -1.
		if(context != null)
			return context.getResources().getInteger(resourceId);
		return -1;
	}

	/**
	 * Get an integer resource
	 * @param resourceId the integer's resource id
	 * @return the integer value
	 */
	public static int getInt(int resourceId) {
		return getInt(getApplicationContext(), resourceId);
	}

	/**
	 * Get a boolean which was previously saved into the preferences
	 * @param context the original caller's context
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static boolean getPreferenceBoolean(Context context, final String key, boolean defValue, String settingsName) {
		try
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
			return sharedPreferences.getBoolean(key, defValue);
		}
		catch (Exception e)
		{
			// Any failure, such as a null context, returns defValue.
			return defValue;
		}
	}

	/**
	 * Get a boolean which was previously saved into the preferences
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static boolean getPreferenceBoolean(final String key, boolean defValue, String settingsName) {
		return getPreferenceBoolean(getApplicationContext(), key, defValue, settingsName);
	}

	/**
	 * Get an integer which was previously saved into the preferences
	 * @param context the original caller's context
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static int getPreferenceInt(Context context, final String key, int defValue, String settingsName) {
		// Unlike the boolean variant, nothing is caught here. A null context throws, and a value
		// stored under key with another type throws ClassCastException.
		SharedPreferences sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defValue);
	}

	/**
	 * Get an integer which was previously saved into the preferences
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static int getPreferenceInt(final String key, int defValue, String settingsName) {
		return getPreferenceInt(getApplicationContext(), key, defValue, settingsName);
	}

	/**
	 * Get a long which was previously saved into the preferences
	 * @param context the original caller's context
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static long getPreferenceLong(Context context, final String key, long defValue, String settingsName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defValue);
	}

	/**
	 * Get a long which was previously saved into the preferences
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static long getPreferenceLong(final String key, long defValue, String settingsName) {
		return getPreferenceLong(getApplicationContext(), key, defValue, settingsName);
	}

	/**
	 * Get a String which was previously saved into the application preferences
	 * @param context the original caller's context
	 * @param key the key used to save the required value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static String getPreferenceString(Context context, final String key, String settingsName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		// A missing key yields "".
		return sharedPreferences.getString(key, "");
	}

	/**
	 * Get a String which was previously saved into the application preferences
	 * @param context the original caller's context
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static String getPreferenceString(Context context, final String key, String defValue, String settingsName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defValue);
	}

	/**
	 * Get a String which was previously saved into the preferences
	 * @param key the key used to save the required value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static String getPreferenceString(final String key, String settingsName) {
		return getPreferenceString(getApplicationContext(), key, settingsName);
	}

	/**
	 * Get a String which was previously saved into the application preferences
	 * @param key the key used to save the required value
	 * @param defValue the default value
	 * @param settingsName the preferences name
	 * @return the value
	 */
	public static String getPreferenceString(final String key, String defValue, String settingsName) {
		return getPreferenceString(getApplicationContext(), key, defValue, settingsName);
	}

	/**
	 * Get a String resource
	 * @param context the caller's context
	 * @param resourceId the String's resource id
	 * @return the String value
	 */
	public static String getString(Context context, int resourceId) {
		// A null context yields "" instead of throwing.
		if(context != null)
			return context.getString(resourceId);
		return "";
	}

	/**
	 * Get a String resource
	 * @param resourceId the String's resource id
	 * @return the String value
	 */
	public static String getString(int resourceId) {
		return getString(getApplicationContext(), resourceId);
	}

	/**
	 * Get a String array resource
	 * @param context the caller's context
	 * @param resourceId the String array's resource id
	 * @return the String array value
	 */
	public static String[] getStringArray(Context context, int resourceId) {
		// A null context yields an empty array, never null.
		if(context != null)
			return context.getResources().getStringArray(resourceId);
		return new String[] {};
	}

	/**
	 * Get a String array resource
	 * @param resourceId the String array's resource id
	 * @return the String array value
	 */
	public static String[] getStringArray(int resourceId) {
		return getStringArray(getApplicationContext(), resourceId);
	}

	/**
	 * Check for the device network connection
	 * @param context the caller's context
	 * @return true if there is an active network connection
	 */
	public static boolean hasInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null)
		{
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			// There is a connection only when an active network exists and reports itself
			// available.
			if (netInfo != null ? netInfo.isAvailable() : false)
				return true;
		}
		// Every false result also shows a Toast. That needs a thread with a Looper, normally the
		// main thread, and a non-null context.
		Toast.makeText(context, "Unable to connect to the network, please check your Internet connection!", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Create a user for the current shop
	 * @param context
	 * @return the created user
	 */
	public static HpkUser initUser(Context context) {
		// The last argument is the creation time in milliseconds since the epoch, as a decimal
		// string.
		return new HpkUser(
				ShopManager.getInstance().getShopInfo().getName(), 
				getHpkUserId(context), 
				"", 
				System.currentTimeMillis() + "");
	}

	/**
	 * Kill the current application process
	 */
	public static void killApplication() {
		try {
			// On success this never returns, because the calling process itself ends.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Remove the preference associated with a key (if any)
	 * @param context the context
	 * @param key the key to remove
	 * @param settingsName the preferences name
	 */
	public static void removePreference(Context context, final String key, String settingsName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= sharedPreferences.edit();
		editor.remove(key);
		// The removal is visible in memory at once. The disk write happens asynchronously.
		editor.apply();
	}

	/**
	 * Remove the preference associated with a key (if any)
	 * @param key the key to remove
	 * @param settingsName the preferences name
	 */
	public static void removePreference(String key, String settingsName) {
		removePreference(getApplicationContext(), key, settingsName);
	}

	/**
	 * Method used for saving into SharedPreferences storage
	 * @param key the key
	 * @param value the value
	 * @param settingsName the preferences name
	 */
	public static void setPreference(Context context, final String key, Object value, String settingsName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

		// Only String, Integer, Boolean and Long are stored. Any other type, or null, leaves the
		// key untouched, yet apply() still runs.
		if(value instanceof String)
			sharedPreferencesEditor.putString(key, (String) value);
		else if(value instanceof Integer)
			sharedPreferencesEditor.putInt(key, (Integer) value);
		else if(value instanceof Boolean)
			sharedPreferencesEditor.putBoolean(key, (Boolean) value);
		else if(value instanceof Long)
			sharedPreferencesEditor.putLong(key, (Long) value);
		// apply() updates the in-memory preferences at once and writes to disk asynchronously.
		sharedPreferencesEditor.apply();
	}

	/**
	 * Method used for saving into SharedPreferences storage
	 * @param key the key
	 * @param value the value
	 * @param settingsName the preferences name
	 */
	public static void setPreference(final String key, Object value, String settingsName) {
		setPreference(getApplicationContext(), key, value, settingsName);
	}
}
