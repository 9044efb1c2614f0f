/*
 * Keeps one process-wide manager that owns the popup view component, its parent activity and
 * layout, a progress dialog and a stored component size. Bridge calls are passed on to the view
 * component, and state, download and error codes go back out through the bridge's native
 * callbacks. The expected order is SetParent, then initPopUpsView, then show, hide, size and
 * script calls, then OnDestroy. OnDestroy clears the view, layout and activity, so a repeated
 * destroy returns early. OnControllerEvent, OnPause, OnResume, HideComponent and
 * SetBackgroundColor dereference the view directly and so require initPopUpsView to have run.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

public class PopUpsManager 
{
	/**
	 * These numeric values are what getPopUpsViewState returns; -1 means no view component exists
	 * yet.
	 */
	public enum ViewState
	{
		E_VS_UNDEFINED(-1),
		E_VS_NOT_DOWNLOAD(0),
		E_VS_INVISIBLE(1),
		E_VS_VISIBLE(2);

		private final int m_Value;

		private ViewState(int value)
		{
			m_Value = value;
		}

		public int getValue()
		{
			return m_Value;
		}
	}

	/**
	 * Passed to native code as integers through getValue; E_UNDEFINED (-1) is the default when
	 * nothing has set a result.
	 */
	public enum PopUpsError
	{
		E_UNDEFINED(-1),
		E_SUCCESSFUL(0),
		E_FILE_NOT_VALID(1),
		E_FILE_DOWNLONDING(2),
		E_FILE_DOWNLOND_FAILED(3),
		E_BRIDGE_CLASS_NEVER_INIT(4),
		E_UNZIP_FAILED(5),
		E_FAILED_TO_CREATE_WEBVIEW(6),
		;

		private final int m_Value;

		private PopUpsError(int value)
		{
			m_Value = value;
		}

		public int getValue()
		{
			return m_Value;
		}
	}

    /**
     * Both start at 0 and change only through SetComponentSize.
     */
    private int                  popUpsViewWidth            = 0;                                       // Size of PopUpsViewComponent
    private int                  popUpsViewHeight           = 0;                                       // Size of PopUpsViewComponent
    private PopUpsViewComponent  popUpsView                 = null;                                   // Current PopUpsViewComponent
    private ViewGroup            parentLayout               = null;                                   // PopUpsViewComponent parent
    private Activity             activity                   = null;                                   // Activity parent
    /**
     * Created, hidden and dismissed only inside the UI-thread runnable of ShowProgressDialogue.
     */
    private ProgressDialog progressDialog =null;



	private static PopUpsManager s_singletonInstance = null;
	private PopUpsManager()
	{
	}

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PopUpsManager GetInstance()
    {
		if(s_singletonInstance == null)
		{
			s_singletonInstance = new PopUpsManager();
		}
        return s_singletonInstance;
    }
    
    /**
     * True only when the manager exists and its view reports state 2; with no view component the
     * state is -1, so the result is false.
     */
    public static boolean IsPopupShow()
    {
    	if(s_singletonInstance!= null && s_singletonInstance.getPopUpsViewState() == ViewState.E_VS_VISIBLE.getValue())
    		return true;

    	return false;
    }
    /**
     * Returns false when no manager or no view exists, and otherwise returns the view's own
     * answer, so the caller knows whether the back key was consumed.
     */
    public static boolean handleBackKey()
    {
    	if(s_singletonInstance!= null)
    		return s_singletonInstance.onBackPressed();
    	
    	
    	return false;
    }

    private boolean onBackPressed()
    {
    	boolean bResult = false;
    	
    	if(popUpsView != null)
    	{
    		bResult =popUpsView.onBackPressed();
    	}
    	return bResult;
    }

    public Activity GetParentActivity()
    {
        return activity;
    }

    public ViewGroup GetParentLayout()
    {
        return parentLayout;
    }

    public int GetPopUpsViewHeight()
    {
        return popUpsViewHeight;
    }

    public int GetPopUpsViewWidth()
    {
        return popUpsViewWidth;
    }

	public void OnControllerEvent(int iKeyCode, double dTimeStamp)
    {
		popUpsView.OnControllerEvent(iKeyCode, dTimeStamp);
    }

    public void CallJavascript(String query)
    {
    	if(popUpsView != null)
    	{
    		popUpsView.CallJavascript(query);
    	}
    }

    public void EvaluateJavascript(String query, long callback)
    {
    	if(popUpsView != null)
    	{
    		popUpsView.EvaluateJavascript(query, callback);
    	}
    }

    public void OnErrorMessage(final int iErrorMsg)
    {
    	PopUpsBridgeClass.OnErrorMessage(iErrorMsg);
    }

    public void OnViewState(final int iViewState)
    {
    	PopUpsBridgeClass.OnViewState(iViewState);
    }

	public void OnDownloadState(final int eState)
	{
		PopUpsBridgeClass.OnDownloadState(eState);
	}

    public void OnPause() 
    {
        popUpsView.OnPause();
    }
    
	public void OnResume() 
	{
		popUpsView.OnResume();
	}
	
	/**
	 * With an activity set, this destroys the view, hides any progress dialog and drops all three
	 * references. With a null activity the view is kept and only a log line is written.
	 */
	public void OnDestroy() 
	{
		// null check
		if ( popUpsView == null  )
		{
			return; // nothing to do
		}
		
		// actually could happen
		if ( activity != null )
		{
			popUpsView.OnDestroy();
			// ShowProgressDialogue posts through the activity, so it has to run before the
			// activity is cleared below.
			ShowProgressDialogue("",false);

		    // protect against double deletion (or we'll get the null pointer exception)
		    popUpsView = null;
		    parentLayout = null;
		    activity = null;
		}
		else 
		{
			Utils.LogDebug("[PopUpsManager][OnDestroy] PopUpsManager attempted a destroy on a null activity (possible double destroy?)");
		}
	}

    public PopUpsViewComponent getPopUpsView()
    {
        return popUpsView;
    }

    public void SetParent(Activity activity, ViewGroup layout) 
    {
		// When either argument is null, the previous activity and layout are kept.
		if (activity == null || layout == null) 
		{
			OnErrorMessage(PopUpsError.E_UNDEFINED.getValue());
			return;
		}
		
		this.activity = activity;
		this.parentLayout = layout;
    }

    public void SetComponentSize(int iWidth, int iHeight) 
    {
        popUpsViewWidth = iWidth;
        popUpsViewHeight = iHeight;
    }

    
    public boolean initPopUpsView()
    {
    	// Each call builds a new component and replaces the stored reference; the method always
    	// returns true.
    	popUpsView = new PopUpsViewComponent(this);
    	return true;
    }

    public int getPopUpsViewState()
    {
    	if( null != getPopUpsView() )
    	{
    		return getPopUpsView().getPopUpsViewState();
    	}
    	else
    	{
    		return ViewState.E_VS_UNDEFINED.getValue();
    	}
    }
    
    public void setPopUpsViewPositionSettings( int x, int y, int width, int height )
    {
    	if( null != popUpsView )
    	{
    		getPopUpsView().setPositionSettings(x, y, width, height);
    	}
    }
    
    public void HideComponent()
    {
        getPopUpsView().HideComponent();
    }
    
    /**
     * bForced and the URL go straight to the component. Without a component, the result is
     * E_FAILED_TO_CREATE_WEBVIEW (6), which is also sent through the error callback.
     */
    public PopUpsError ShowComponent(boolean bForced, String strURL)
    {
    	PopUpsError iResult = PopUpsError.E_UNDEFINED;
    	if( null == getPopUpsView() )
    	{
    		Utils.LogDebug("[PopUpsManager][ShowComponent] error: null == getPopUpsView()");
    		iResult = PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
            OnErrorMessage(iResult.getValue());
    	}
    	else
    	{
    		Utils.LogDebug("[PopUpsManager][ShowComponent] calling getPopUpsView().ShowComponent()");
    		iResult = getPopUpsView().ShowComponent(bForced, strURL);
    	}
    	return iResult;
    }
    
    public void SetBackgroundColor(int r, int g, int b, int a)
    {
    	// The component takes alpha first, so for example (r=255, g=0, b=0, a=128) is passed on as
    	// (128, 255, 0, 0).
    	popUpsView.SetBackgroundColor(a, r, g, b);
    }

    /**
     * Showing dismisses any existing dialog before creating a new non-cancelable spinner with
     * strMsg. Hiding ignores strMsg, hides the current dialog and drops it. Exceptions are
     * swallowed.
     */
    public void ShowProgressDialogue(final String strMsg,final boolean bShow)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (bShow)
                    {
                        if (progressDialog != null)
                        {
                        	progressDialog.dismiss();
                        }
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setCancelable(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(strMsg);
                        progressDialog.show();
                    }
                    else
                    {
                        if (progressDialog != null)
                        {
                        	progressDialog.hide();
                        	progressDialog = null;
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
    }
    
    public void onScreenSizeChanged()
    {
        // Relayed straight to native code without touching the view component.
        PopUpsBridgeClass.nativeOnScreenSizeChanged();
    }

    public void OpenBrowser(String strUrl)
    {
        // A null or empty URL is ignored.
        if(null != strUrl && !strUrl.isEmpty())
        {
            Utils.LogDebug("[PopUpsManager][OpenBrowser] url: %s", strUrl);
            try
            {
                // An ACTION_VIEW intent lets the system pick the handler; any exception, including
                // one with no handler or no activity set, is only logged.
                Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

                activity.startActivity(openLink);
            }
            catch (Exception e)
            {
                Utils.LogDebug("[PopUpsManager][OpenBrowser] failed");
            }
        }
    }

}
