/*
 * Declares static native entry points through which the Java side passes events to native code:
 * touch, key, volume, lifecycle, surface, memory, thermal, hinge, battery, network, permission
 * popup and in-game browser. None has a Java body, so each call resolves to a native
 * implementation at run time and throws UnsatisfiedLinkError if none is registered.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.view.Surface;

public class JNIBridge {
	public static native void NativeInit();
	public static native void NativeOnTouch(int type, float x, float y, int id);
	public static native void NativeAutoLogin();
	public static native void NativeSendMessage();
	public static native void NativeSendKeyboardData(String data);
	public static native boolean NativeIsAgeRestrictionsEnabled();
	public static native void NativeResetFocus();
	public static native void NativeAudioFocusChanged(boolean hasFocus);
	public static native void NativeManualResume();
	public static native void NativeUserMusicIsPlaying(boolean isPlaying);
	/**
	 * Hands the Surface over together with its width and height.
	 */
	public static native void NativeSurfaceChanged(Surface surface, int width, int height);
	public static native void NativeOnResume();
	public static native void NativeOnPause();
	public static native void SetActivity(Activity activity);
	/**
	 * isPress distinguishes a press from a release, and eventTime is forwarded as given.
	 */
	public static native void NativeKeyAction(final int keyCode, final boolean isPress, final long eventTime );
	public static native float NativeGetCurrentAvailableRamInMegaBytes();
	public static native void NotifyTrimMemory(int level);
	public static native void OnDeviceResolutionChanged(int Width, int Height);
	public static native void NativeVolumeAction(final boolean isUp);
	public static native void NotifyLowBattery( );
	public static native void NativeOnThermalStatusChanged(final int thermalState);
	public static native void NativeOnHingeAngleValueChanged(final float hingeAngle);



    public static native void NativeShowPopupForLocationWithCancelSettings();
    public static native void NativeShowPopupForLocationPermissionError();
    public static native void NativeShowPopupForContactsWithCancelSettings();
    public static native void NativeShowPopupForContactsPermissionError();

    public static native void InGameBrowserExitCallback();
    public static native void InGameBrowserExternalPageFailedToOpenCallback();
    /**
     * The reward text and the hasReward flag are forwarded together in one call.
     */
    public static native void InGameBrowserCheckRewardCallback(String rewardString, boolean hasReward);

	/* C++ native methods for publishing information about the Network */
	public static native void SetConnectionType(int type);
	/**
	 * Location fields and an access token are pushed together in one call; country is passed as an
	 * int.
	 */
	public static native void SetUserLocation(int country, double longitude, double latitude, float accuracy, String accessToken);
	
	public static native void SetWifiScannerResult(int country, String accessPoints);
	
	/**
	 * Sends the charging state, full flag, AC flag and battery level together.
	 */
	public static native void SetBatteryInfo(boolean isCharging, boolean chargingFull, boolean chargingAC, int batteryLevel);
}
