/*
 * Decides whether the app runs on an emulator and remembers a positive answer. IsGameRunOnEmulator
 * builds one shared instance from SUtils.getActivity and calls detect. detect runs the CPU check
 * and the build-property check, and only if neither matched, checkAdvanced. checkAdvanced tries
 * fingerprint files, then file names under known directories, then the Wi-Fi SSID. Each matching
 * check stores a reason in the static MESSAGES string. Once result is true it stays true for the
 * life of the instance, so later calls skip every check.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Check run on emulator
 */
public class EmulatorDetector {

	public static final int BASIC_LOG = 0;
	public static final int ADVANCED_LOG = 1;
	public static final int ALL_LOG = 2;
	/**
	 * Reason for the latest positive check; a later match overwrites an earlier one. For example,
	 * when both checkProc and checkBuildProp match, it ends as the Build Prop message.
	 */
	public static String MESSAGES = "";

	private static boolean isDebug = false;
	private static int loglevel;
	private final Context mContext;
	/**
	 * Keywords that checkProc passes, together with /proc/cpuinfo, to NativeReadFileContent.
	 */
	private final String[] EMU_PROC = new String[]{"intel", "amd"};

	/**
	 * Substrings of Build.HARDWARE that checkProc treats as a phone chipset; they are matched
	 * against the lowercased value, so they must stay lowercase.
	 */
	private final String[] ANDROID_PROC = new String[]{"qcom","exynos","samsungex","universal","hi","kirin","mt"};

	/**
	 * Directories whose entry names checkFileSystem scans for EMU_KEY words; "/" is the root
	 * listing.
	 */
	private final String[] EMU_PATH = new String[]{
			"/", "/system/user/idc/", "/system/usr/idc/", "/system/lib/hw/"};

	private final String[] EMU_KEY = new String[]{
			"android_x86", "bluestacks", ".nox", ".memu", "vbox86", "vm_x86"};

	/**
	 * Files read line by line by checkBuildFingerprint, looking for EMU_KEY words.
	 */
	private final String[] EMU_FILE = new String[]{"/selinux_version", "/default.prop"};

	/**
	 * Cached verdict returned by detect; nothing sets it back to false.
	 */
	private boolean result = false;

	private static EmulatorDetector mEmulatorDetector;

	/**
	 * Check is game run on emulator
	 *
	 * @return boolean result
	 */
	public static boolean IsGameRunOnEmulator()
	{
		// The context comes from SUtils.getActivity and is kept only from the first call. A null
		// activity still throws IllegalArgumentException on every later call.
		Context context = SUtils.getActivity();
		if(context == null){
			throw new IllegalArgumentException("Context must not be null.");
		}
		if(mEmulatorDetector == null){
			mEmulatorDetector = new EmulatorDetector(context);
		}
		return mEmulatorDetector.detect();
	}

	/**
	 * Private Instantiate EmulatorDetector with Your Activity Context
	 *
	 * @param context
	 */
	private EmulatorDetector(Context context) {
		mContext = context;
	}

	/**
	 * Advance checking
	 *
	 * @return
	 */
	private boolean checkAdvanced() {
		// Checks run in order and stop at the first match; reaching the end returns result, which
		// is false when called from detect.
		if (checkBuildFingerprint()) {
			log("ADVANCED_LOG You device is using Emulator buildprint", ADVANCED_LOG);
			return true;
		} else if (checkFileSystem()) {
			log("ADVANCED_LOG You device is using Emulator Filesystem", ADVANCED_LOG);
			return true;
		} else if (checkWifiSSID("bluestacks")) {
			log("ADVANCED_LOG You device is using Emulator wifiSSID", ADVANCED_LOG);
			return true;
		}
		return result;
	}

	/**
	 * Check build finger print
	 *
	 * @return
	 */
	private boolean checkBuildFingerprint() {
		for (String key : EMU_KEY) {
			for (String file : EMU_FILE) {
				// Returns on the first key found in any file, so with 6 keys and 2 files, at most
				// 12 file reads happen.
				if (checkFilesContent(file, key)) {
					MESSAGES = "Fingerprint is emulator";
					return true;
				}
			}
		}
		return false;
	}

	/**
		 * Check build properties
		 *
		 * @return
		 */
		private boolean checkBuildProp() {
			log("ADVANCED_LOG BuildProp :"+logBuildProp(),ADVANCED_LOG);
			boolean isEmulator;
			String currentFingerPrint = Build.FINGERPRINT;
			// Lowercasing makes the match case-insensitive; model, brand and device are examined
			// only when the fingerprint contains neither word.
			if(currentFingerPrint.toLowerCase().contains("generic") || currentFingerPrint.toLowerCase().contains("unknown")){
				isEmulator = true;
			}else{
				String phoneModel = Build.MODEL;
				isEmulator = (phoneModel.toLowerCase().contains("sdk")
						|| phoneModel.toLowerCase().contains("emulator")
						|| Build.BRAND.toLowerCase().contains("generic")
						|| Build.DEVICE.toLowerCase().contains("generic"));
			}
			return isEmulator;
		}

	/**
	 * Check file system
	 *
	 * @return
	 */
	private boolean checkFileSystem() {
		for (String key : EMU_KEY) {
			for (String path : EMU_PATH) {
				if (checkFiles(path, key)) {
					MESSAGES = "Have some file which being used in emulator";
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Check list file at path, keyword with key
	 *
	 * @param path
	 * @param key
	 * @return
	 */
	private boolean checkFiles(String path, String key) {
		try {
			File dir = new File(path);
			String list = "";
			// listFiles gives null when the path is not a readable directory, and that case counts
			// as no match.
			File[] files = dir.listFiles();
			boolean isFound = false;
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String filename = files[i].getName();
					list += filename + " ";
					if (filename.toLowerCase().contains(key)) {
						isFound = true;
						break;
					}
				}
			}
			log("ALL_LOG "+key+" isFound:"+isFound+" Data -->" + path + " listFile:" + list, ALL_LOG);
			return isFound;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Check file content contain key
	 *
	 * @param path
	 * @return
	 */
	private boolean checkFilesContent(String path, String key) {
		try {
			// This local shadows the result field, so a match here never changes the cached
			// verdict directly.
			boolean result = false;
			String content = "";
			FileReader file = new FileReader(path);
			BufferedReader reader = new BufferedReader(file);

			String line = "";
			while ((line = reader.readLine()) != null) {
				content += line +"; ";
				if (line.toLowerCase().contains(key)) {
					result = true;
					break;
				}
			}
			log("ALL_LOG "+key+" isFound:"+result+" Data -->" + path + " Content:" + content, ALL_LOG);
			reader.close();
			file.close();
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Check run in Many processor
	 *
	 * @return
	 */
	private boolean checkProc() {
		// Check if is running on emulator cpu
		boolean isContainsEmuProc = false;
		for (String cpu : EMU_PROC) {
			if (NativeReadFileContent("/proc/cpuinfo", cpu)) {
				isContainsEmuProc = true;
				break;
			}
		}
		log("ADVANCED_LOG isContainsEmuProc:"+isContainsEmuProc,ADVANCED_LOG );

		boolean isContainAndroidProc = false;
		// Check if is running on real android cpu
		for (String prop : ANDROID_PROC) {
			if (Build.HARDWARE.toLowerCase().contains(prop)) {
				isContainAndroidProc = true;
				break;
			}
		}
		log("ADVANCED_LOG isContainAndroidProc:"+isContainAndroidProc,ADVANCED_LOG );
		// Reports an emulator only when both hold: cpuinfo contains intel or amd, and
		// Build.HARDWARE still looks like a phone chipset. For example, HARDWARE "qcom" with
		// "intel" in cpuinfo returns true; either condition alone returns false.
		return isContainsEmuProc && isContainAndroidProc;
	}

	/**
	 * Implemented in native code; checkProc passes a file path and a keyword and treats true as a
	 * match.
	 */
	public static native boolean NativeReadFileContent(String filePath, String key );

	/**
	 * Check wifi ssid
	 *
	 * @param key
	 * @return
	 */
	private boolean checkWifiSSID(String key) {
		// Any exception thrown while reading the connection info is swallowed and reported as
		// false.
		try {
			final WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			String ssid;
			if (manager != null) {
				final WifiInfo wifiInfo = manager.getConnectionInfo();
				ssid = wifiInfo.getSSID();
				log("ALL_LOG ssid --> " + ssid,ALL_LOG );
				if (ssid.toLowerCase().contains(key)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	private boolean detect() {
		// Both basic checks run even after the first matches, so MESSAGES ends with the last
		// matching reason.
		if (!result) {
			if(checkProc()) {
				result = true;
				log("BASIC_LOG Check Proc " + result, BASIC_LOG);
				MESSAGES = "You are using emulator processor";
			}
			if(checkBuildProp()) {
				result = true;
				log("BASIC_LOG Check Build Prop " + result, BASIC_LOG);
				MESSAGES = "You are using emulator Build Prop";
			}
		}
		if (!result) {
			if(checkAdvanced()) {
				result = true;
				log("BASIC_LOG Check Advanced " + result, BASIC_LOG);
			}
		}
		log("BASIC_LOG isEmulator:" + result + (result ? " Message:" + MESSAGES : ""), BASIC_LOG);
		return result;
	}

	/**
	 * Simple logging
	 *
	 * @param msg
	 * @param level
	 */
	private void log(String msg, int level) {
		if (isDebug()) {
		}
	}

	private String logBuildProp() {
		String content = "";
		content += " HARDWARE="+Build.HARDWARE;
		content +=" FINGERPRINT="+Build.FINGERPRINT;
		content +=" MODEL="+Build.MODEL;
		content +=" BRAND="+Build.BRAND;
		content +=" DEVICE="+Build.DEVICE;
		return content;
	}

	/**
	 * Stores the debug flag and level in static fields shared by every instance.
	 */
	public static void setDebug(boolean isDebug, int loglevel) {
		EmulatorDetector.isDebug = isDebug;
		EmulatorDetector.loglevel = loglevel;
	}

	public boolean isDebug() {
		return isDebug;
	}
}
