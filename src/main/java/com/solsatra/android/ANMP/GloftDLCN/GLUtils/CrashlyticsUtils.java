/*
 * Wraps Firebase Crashlytics behind static methods that share one instance, which Init fetches.
 * Until Init succeeds, each key, log, exception and user-id call checks IsInitialized and does
 * nothing, and most also swallow any exception the library throws. IsEnabled only reads a stored
 * preference, which is forced to false for one store. LogCustomException turns a delimited text
 * stack trace into a Throwable, so a trace supplied as text is recorded with those frames.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.content.Context;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.regex.Pattern;

public class CrashlyticsUtils {

	private static FirebaseCrashlytics m_Crashlytics = null;
	private static final String STRING_ANONYMOUS  = "anonymous";
	private static final String STRING_DEVICE_GPU = "gpu";
	private static final String STRING_DEVICE_MODEL = "model";
	
	/**
	 * A Throwable whose reported stack is parsed from text rather than captured where it is
	 * created. getStackTrace returns the parsed frames.
	 */
	private static class CrashlyticsThrowable extends Throwable {
		
		StackTraceElement[] elements;
		
	    public CrashlyticsThrowable(String message){
	        super();

	        String separator = "////";	        
	        String[] temp = message.split(Pattern.quote(separator));
	        elements = new StackTraceElement[temp.length/4];

	        for (int i = 0; i < temp.length/4; i ++) {
	        	
	        	// A non-numeric line field throws NumberFormatException here, and the catch in
	        	// LogCustomException absorbs it, so nothing is recorded.
	        	elements[i] = new StackTraceElement(temp[i*4],temp[i*4+1],temp[i*4+2],Integer.parseInt(temp[i*4+3]));
	  	      
	        }
	    }

	    @Override
	    public StackTraceElement[] getStackTrace() {
		      return this.elements;
	    }
	}
	
	public static void Init(Context context) {
		
		try {
			// If getInstance throws, the field stays null and every other method becomes a no-op.
			m_Crashlytics = FirebaseCrashlytics.getInstance();
		} catch (Exception e) { }
	    
	}

	public static boolean IsEnabled() {
		// Falls back to false when the preference has never been written.
		boolean State = AndroidUtils.GetPreferenceBool("CrashlyticsEnabled", "CrashlyticsPrefs", false);
		// Make sure Crashlytics is disabled on Bilibili Store
		if (HpkUtils.isBilibiliStore()) {
			return false;
		}else{
			return State;
		}
	}

	public static boolean IsInitialized() {

		if (m_Crashlytics != null)
			return true;

		return false;

	}

	public static void ForceCrashJava() {
		// Nothing is thrown before Init has stored an instance.
		if (IsInitialized())
			throw new RuntimeException("Test Crash");
	}

	public static void SetDeviceModel(String model) {
		CrashlyticsUtils.SetKeyString(STRING_DEVICE_MODEL, model);
	}

	public static void SetDeviceGPU(String gpu) {
		CrashlyticsUtils.SetKeyString(STRING_DEVICE_GPU, gpu);
	}

	public static void SetAnonymous(String value) {
		CrashlyticsUtils.SetKeyString(STRING_ANONYMOUS, value);
	}
	/**
	 * Each SetKey overload forwards to the setCustomKey overload for the same value type.
	 */
	public static void SetKeyInt(String key, int val) {
		try {
			if (IsInitialized())
				m_Crashlytics.setCustomKey(key, val);
		} catch (Exception e) {
		}
	}

	public static void SetKeyFloat(String key, float val) {
		try {
			if (IsInitialized())
				m_Crashlytics.setCustomKey(key, val);
		} catch (Exception e) {
		}
	}

	public static void SetKeyDouble(String key, double val) {
		try {
			if (IsInitialized())
				m_Crashlytics.setCustomKey(key, val);
		} catch (Exception e) {
		}
	}

	public static void SetKeyBool(String key, boolean val) {
		try {
			if (IsInitialized())
				m_Crashlytics.setCustomKey(key, val);
		} catch (Exception e) {
		}
	}

	public static void SetKeyString(String key, String val) {
		try {
			if (IsInitialized())
				m_Crashlytics.setCustomKey(key, val);
		} catch (Exception e) {
		}
	}

	public static void SetCrashlyticsCollectionEnabled(boolean State) {
		// Unlike the setters, this call has no try block, so an exception from the library reaches
		// the caller.
		if (IsInitialized())
			m_Crashlytics.setCrashlyticsCollectionEnabled(State);
	}

	public static void LevelStart(String LevelName, String vendor) {
		try {
			if (IsInitialized()) {
			}
		} catch (Exception e) {
		}
	}

	public static void LevelEnd(String LevelName, float Score, boolean Completed, String vendor) {
		try {
			if (IsInitialized()) {
			}
		} catch (Exception e) {
		}
	}

	public static void LogCustomEventWithName(String Category, String vendor) {
		try {
			if (IsInitialized()) {
			}
		} catch (Exception e) {
		}
	}

	public static void SendLog(String Log) {
		try {
			if (IsInitialized())
				m_Crashlytics.log(Log);
		} catch (Exception e) {
		}
	}

	public static void LogException(String e) {
		try {
			if (IsInitialized()) {
				// The wrapper Exception captures its stack trace here, so the recorded frames
				// start inside LogException rather than at the error's origin.
				m_Crashlytics.recordException(new Exception(e));

			}
		} catch (Exception ex) {
		}
	}

	public static void LogCustomException(String e) {
		try {
			if (IsInitialized()) {
				CrashlyticsThrowable customException = new CrashlyticsThrowable(e);
				m_Crashlytics.recordException(customException);
			}
		} catch (Exception ex) {
		}
	}

	public static void SetUserId(String UserID) {
		try {
			if (IsInitialized())
				m_Crashlytics.setUserId(UserID);
		} catch (Exception e) {
		}
	}

}
