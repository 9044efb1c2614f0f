/*
 * Bridges a native layer and the popup view manager in both directions. Static methods called from
 * native code forward to the PopUpsManager singleton, and the On* methods pass Java-side events
 * back into native functions. InitBridgeLibrary should run first, because it records the activity
 * that DestroyPopUps, HidePopUpsView and ShowPopUpsView use to post work onto the UI thread.
 * InitPopUps then creates the view component that most forwarded calls act on. ShowPopUpsView
 * blocks its caller until the UI thread has produced a result code.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PopUpsBridgeClass
{
    /**
     * Assigned only in InitBridgeLibrary and read by the methods that post to the UI thread;
     * HidePopUpsView does nothing while it is still null.
     */
    static Activity sActivity               = null;

    // native calls declarations
    public native static void nativeStartExtendedHB();
    public native static void nativeStopExtendedHB();
    native static void nativeOnDownloadState(int eState);
    native static void nativeOnErrorMessage(int iErrorMsg);
    native static void nativeOnViewState(int iViewState);
    /**
     * The long is never read on the Java side here and is only handed back to native code together
     * with the result string.
     */
    native static void nativeOnJavaScriptEvaluation(String strResult, long delegate);
    native static void nativeOnAssetTracking(String trackData);
    native static void nativeOnScreenSizeChanged();


    public static void OnDownloadState(final int eState)
    {
        nativeOnDownloadState(eState);
    }

    public static void OnErrorMessage(final int iErrorMsg)
    {
        nativeOnErrorMessage(iErrorMsg);
    }

    public static void OnViewState(final int iViewState)
    {
        nativeOnViewState(iViewState);
    }

    public static void OnJavaScriptEvaluation(final String strResult, final long delegate)
    {
        nativeOnJavaScriptEvaluation(strResult, delegate);
    }

    public static void OnAssetTracking(final String trackdata)
    {
        nativeOnAssetTracking(trackdata);
    }

    public static void CallJavascript(final String query)
    {
        Utils.LogDebug("[PopUpsBridgeClass][CallJavascript] query: %s", query);
        PopUpsManager.GetInstance().CallJavascript(query);
    }

    public static void EvaluateJavascript(final String query, final long callback)
    {
        Utils.LogDebug("[PopUpsBridgeClass][EvaluateJavascript] query: %s", query);
        PopUpsManager.GetInstance().EvaluateJavascript(query, callback);
    }

    /**
     * SetParent rejects a null activity or layout and reports E_UNDEFINED through the error
     * callback, but sActivity is assigned here in every case.
     */
    public static void InitBridgeLibrary(final Activity activity, final ViewGroup layout)
    {
        Utils.LogDebug("[PopUpsBridgeClass][InitBridgeLibrary] start");
        PopUpsManager.GetInstance().SetParent(activity, layout);
        sActivity = activity;

        Utils.LogDebug("[PopUpsBridgeClass][InitBridgeLibrary] end");
    }

    public static boolean InitPopUps()
    {
        Utils.LogDebug("[PopUpsBridgeClass][InitPopUps] start");
        boolean bResult = PopUpsManager.GetInstance().initPopUpsView();
        Utils.LogDebug("[PopUpsBridgeClass][InitPopUps] end");
        return bResult;
    }

    public static void DestroyPopUps()
    {
        // Teardown runs on the UI thread, and any exception it throws is swallowed inside the
        // posted runnable, so the native caller never sees it.
        sActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    PopUpsManager.GetInstance().OnDestroy();
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    public static void HidePopUpsView()
    {
        if (sActivity != null)
        {
            sActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        PopUpsManager.GetInstance().HideComponent();
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
        }
    }

    /**
     * Returns the integer value of a PopUpsError, so success gives 0; if the task throws or the
     * wait is interrupted, iResult stays E_UNDEFINED and -1 is returned.
     */
    public static int ShowPopUpsView(final String strURL)
    {
        Utils.LogDebug("[PopUpsBridgeClass][ShowPopUpsView] start");
        PopUpsManager.PopUpsError iResult = PopUpsManager.PopUpsError.E_UNDEFINED;

        try
        {
            FutureTask<PopUpsManager.PopUpsError> future = new FutureTask<PopUpsManager.PopUpsError>(new Callable<PopUpsManager.PopUpsError>()
            {
                public PopUpsManager.PopUpsError call() throws Exception
                {
                    Utils.LogDebug("[PopUpsBridgeClass][ShowPopUpsView] FutureTask<PopUpsManager.PopUpsError> start");
                    return PopUpsManager.GetInstance().ShowComponent(true, strURL);
                }
            });

            // runOnUiThread runs the task at once when called on the UI thread and otherwise
            // queues it, and get() waits until it has run, so the result is always returned
            // synchronously.
            sActivity.runOnUiThread(future);
            iResult = future.get();
        }
        catch (Exception e)
        {
            Utils.LogDebug("[PopUpsBridgeClass][ShowPopUpsView] throws Exception");
        }

        return iResult.getValue();
    }

    public static int PopUpsViewState()
    {
        return PopUpsManager.GetInstance().getPopUpsViewState();
    }

    public static void OpenBrowser(final String strURL)
    {
        Utils.LogInfo("[PopUpsBridgeClass][OpenBrowser] url: %s", strURL);
        PopUpsManager.GetInstance().OpenBrowser(strURL);
    }

    /**
     * Takes the channels in r, g, b, a order; the manager reorders them before passing them to the
     * component.
     */
    public static void SetBackgroundColor(int r, int g, int b, int a)
    {
        PopUpsManager.GetInstance().SetBackgroundColor(r, g, b, a);
    }

    public static void SetPopUpsViewSize(int x, int y, int w, int h)
    {
        PopUpsManager.GetInstance().setPopUpsViewPositionSettings( x, y, w, h);
    }

    public static void OnControllerEvent(int iKeyCode, double dTimeStamp)
    {
        // The second value logged is the controller event's timestamp.
        Utils.LogDebug("[PopUpsBridgeClass][OnControllerEvent] controllerEvent: %d value: %f", iKeyCode, dTimeStamp);
        PopUpsManager.GetInstance().OnControllerEvent(iKeyCode, dTimeStamp);
    }

    public static void onScreenSizeChanged()
    {
        PopUpsManager.GetInstance().onScreenSizeChanged();
     }

}
