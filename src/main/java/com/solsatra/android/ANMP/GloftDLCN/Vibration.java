/*
 * Plays haptic feedback through one Vibrator held in a static field, which Initialize fills from
 * the current activity and Shutdown clears. Each Start and Is method checks that field and the API
 * level first, so calls made before Initialize, after Shutdown or below Android 8.0 do nothing and
 * return false. A caller either supplies its own waveform or names one of a fixed set of presets.
 * The waveform path falls back to the preset when the device lacks amplitude control.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

public class Vibration {
    // The current activity's Vibrator
    private static Vibrator sVibrator;

    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------

    // Initialize Vibrator
    public static boolean Initialize()
    {
        // getActivity must return a live activity, or this line throws before the field is set.
        // Calling this again replaces the held Vibrator.
        sVibrator = SUtils.getActivity().getSystemService(Vibrator.class);
        return sVibrator != null;
    }

    // Stops any vibration and releases the vibrator
    public static void Shutdown()
    {
        // Stop has to run while the reference is still held; clearing the field first would leave
        // a playing effect running.
        Stop();
        sVibrator = null;
    }

    // Returns true if vibration is supported
    public static boolean IsSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Below API 26 this reports false even on hardware that can vibrate, which matches the
            // Start methods, since they also refuse to play there.
            return (sVibrator != null && sVibrator.hasVibrator());
        } else
        {
            return false;
        }
    }

    // Returns true if the current device supports custom amplitude control
    public static boolean IsCustomPatternSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return (sVibrator != null && sVibrator.hasAmplitudeControl());
        } else
        {
            return false;
        }
    }

    // Plays a custom waveform; without amplitude control falls back to the named effect
    public static boolean Start(long timings[], int amplitudes[], String effectId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sVibrator != null)
        {
            if (sVibrator.hasAmplitudeControl())
            {
                VibrationEffect vibrationEffect;

                // The third argument is the repeat index; -1 plays the waveform once. timings and
                // amplitudes must have equal length or createWaveform throws.
                vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, -1);

                sVibrator.vibrate(vibrationEffect);
                return true;
            } else
            {
                // The success, warning and error presets also need amplitude control, so on this
                // path they return false. The other presets play at the default amplitude.
                return Start(effectId);
            }
        } else
        {
            return false;
        }
    }

    // Returns false if the effect is not supported
    public static boolean Start(String effectId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sVibrator != null)
        {
            VibrationEffect vibrationEffect;
            // A null effectId makes the String switch throw NullPointerException, and an unknown
            // name reaches default and returns false.
            switch (effectId)
            {
                case "success":
                    if (sVibrator.hasAmplitudeControl())
                    {
                        // Each amplitude applies to the timing at the same index. After a 0 ms
                        // start this gives 40 ms at amplitude 50 of 255, 170 ms of stillness, then
                        // 100 ms at 100, for 310 ms in all.
                        vibrationEffect = VibrationEffect.createWaveform(new long[]{
                                0, 40, 170, 100}, new int[]{
                                0, 50, 0, 100}, -1);

                        sVibrator.vibrate(vibrationEffect);
                        return true;
                    }
                    // Without amplitude control, the success, warning and error presets play
                    // nothing, unlike the presets further down.
                    return false;
                case "warning":
                    if (sVibrator.hasAmplitudeControl())
                    {
                        // Two equal 40 ms pulses at amplitude 50 with a 100 ms gap, 180 ms in all.
                        vibrationEffect = VibrationEffect.createWaveform(new long[]{
                                0, 40, 100, 40}, new int[]{
                                0, 50, 0, 50}, -1);

                        sVibrator.vibrate(vibrationEffect);
                        return true;
                    }
                    return false;
                case "error":
                    if (sVibrator.hasAmplitudeControl())
                    {
                        // Uses the pulses of warning with the 170 ms gap of success, 250 ms in
                        // all.
                        vibrationEffect = VibrationEffect.createWaveform(new long[]{
                                0, 40, 170, 40}, new int[]{
                                0, 50, 0, 50}, -1);

                        sVibrator.vibrate(vibrationEffect);
                        return true;
                    }
                    return false;
                case "selection":
                    // A single 5 ms pulse needs no gap, so createOneShot is enough here.
                    vibrationEffect = VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE);

                    sVibrator.vibrate(vibrationEffect);
                    return true;
                case "light":
                    // A 3 ms pulse at the default amplitude, then 100 ms of silence.
                    // Pulse length sets the strength: 3, 40 and 90 ms for light, medium and heavy.
                    vibrationEffect = VibrationEffect.createWaveform(new long[]{
                            3, 100}, new int[]{
                            VibrationEffect.DEFAULT_AMPLITUDE, 0}, -1);

                    sVibrator.vibrate(vibrationEffect);
                    return true;
                case "medium":
                    vibrationEffect = VibrationEffect.createWaveform(new long[]{
                            40, 100}, new int[]{
                            VibrationEffect.DEFAULT_AMPLITUDE, 0}, -1);

                    sVibrator.vibrate(vibrationEffect);
                    return true;
                case "heavy":
                    vibrationEffect = VibrationEffect.createWaveform(new long[]{
                            90, 100}, new int[]{
                            VibrationEffect.DEFAULT_AMPLITUDE, 0}, -1);

                    sVibrator.vibrate(vibrationEffect);
                    return true;
                case "soft":
                    // Uses the 40 ms pulse of medium with a 60 ms tail, for 100 ms in all instead
                    // of 140.
                    vibrationEffect = VibrationEffect.createWaveform(new long[]{
                            40, 60}, new int[]{
                            VibrationEffect.DEFAULT_AMPLITUDE, 0}, -1);

                    sVibrator.vibrate(vibrationEffect);
                    return true;
                case "rigid":
                    // Uses the 90 ms pulse of heavy followed by 70 ms of silence instead of 100.
                    vibrationEffect = VibrationEffect.createWaveform(new long[]{
                            90, 70}, new int[]{
                            VibrationEffect.DEFAULT_AMPLITUDE, 0}, -1);

                    sVibrator.vibrate(vibrationEffect);
                    return true;
                default:
                    return false;
            }
        } else
        {
            return false;
        }
    }

    // Stops any vibration
    public static void Stop()
    {
        // Does nothing when no Vibrator is held, so Shutdown can call it after a failed
        // Initialize.
        if (sVibrator != null)
        {
            sVibrator.cancel();
        }
    }
}
