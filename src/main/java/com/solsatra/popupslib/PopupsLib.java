package com.solsatra.popupslib;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Starts the popups library with the game activity: the bridge gets the activity and its layout,
 * and the top layer keeps shown popups above the game in that layout.
 */
public class PopupsLib
{
    public static void Initialize(Activity activity, ViewGroup viewGroup)
    {
        PopUpsBridgeClass.InitBridgeLibrary(activity, viewGroup);
        TopLayer.SetContainer(viewGroup);
    }
}
