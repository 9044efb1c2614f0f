/*
 * Shows a privacy-policy or rights page in a WebView laid over a host RelativeLayout, sized from
 * the display and centred in it. The constructor stores the activity and layout in static fields
 * shared by every instance, and Init must follow it. Init saves the language, popup type and
 * links, then on the UI thread creates and attaches the WebView and loads a URL built by
 * loadPolicyPage. When the page finishes, the client calls Show to bring it forward, or calls
 * closePolicy if a load error was recorded. In-page URLs can also accept the policy, exit the
 * application or close the page, and closing reports the URL to native code and destroys the
 * WebView.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Device;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtilsPlugin;

public class Policy {

	/**
	 * Rebuilt by every loadPolicyPage call and kept so the last URL stays readable.
	 */
	public static String K_LINK_POLICY = "";
	
	/**
	 * Null until Init creates it and set back to null by exit, which tells Init to build a new
	 * one.
	 */
	public static WebView mWebView;
	public static View mBlackView;	
	private static Activity mParentActivity = null;
	/**
	 * Set by Init for screens 600 pixels wide or less. The first Show then reloads instead of
	 * re-adding the view, and clears the flag.
	 */
	private static boolean gIsReloadView = false;
	/**
	 * While false, shouldOverrideUrlLoading swallows every navigation and onPageFinished skips
	 * Show.
	 */
	public static boolean gIsRunning;
	public static boolean gIsLoadfinish = false;
	static int SCR_W = 800;
	static int SCR_H = 480;
	static int webWidth;
	static int webHeight;
	/**
	 * urlLink and titlePolicy are appended to the page URL as given, with no encoding.
	 */
	public static String urlLink = "";
	public static String titlePolicy = "";
	/**
	 * Must be non-null once Init runs, because contains is called on it when a WebView is built
	 * and on each intercepted URL.
	 */
	public static String typePopup;
	
	private static ViewGroup mView;
	public static int languageIndex;
	private static String portalUrl = "";
	private static String[] TXT_LOADING ={    	
		"Loading...",
		"正在加载"
	};
	
	/**
	 * The fields are static, so a newer instance replaces the activity and layout of an older one.
	 */
	public Policy(Activity p, RelativeLayout v){
		
		mParentActivity = p;
		mView = v;
		SUtils.setActivity(p);
    }
	/**
	 * An index of 0 puts the WebView beneath the existing children, and -1 appends it on top. The
	 * model matched by name gets full screen width and 50 pixels less height. Exceptions from
	 * addView are printed and swallowed.
	 */
	private void addWebView(int index){
		RelativeLayout.LayoutParams lp = null;
		if(Device.getPhoneModel().contains("LT22i")){
			lp = new RelativeLayout.LayoutParams(SCR_W, webHeight - 50);
		}else {
			lp = new RelativeLayout.LayoutParams(webWidth, webHeight);
		}
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		try{
			if(index != -1){
				mView.addView(mWebView, index, lp);
			}else{
				mView.addView(mWebView, lp);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

    private ProgressDialog progress_loading = null;
    private void hideProgress() {
	    // Posted to the UI thread, and errors from dismiss are ignored.
	    mParentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try{
						if(progress_loading != null){
							progress_loading.dismiss();
						}
						progress_loading = null;
						System.gc();
					
					}catch(Exception e){
					}
				}
			});
    	
	}
	
    /**
     * Run on the UI thread, hideProgress executes at once, so the previous dialog is dismissed
     * before the new non-cancelable one is shown.
     */
    private void showProgress(final String msg) {
    	mParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				try{
					hideProgress();
					progress_loading = ProgressDialog.show(mParentActivity, null, msg);
					progress_loading.setCancelable(false);
				}catch(Exception e){
				}
				
			}
		});    	
	}

    private void showProgressLoading() {
    	// Init stores lang unchanged, so this lookup only works for 0 and 1.
    	showProgress(TXT_LOADING[languageIndex]);
    }

    /**
     * Nothing is loaded while the portal URL is empty. Index 0 selects "en" and any other index
     * selects "ch". With webHeight 687 and index 0, the fragment begins webHeight=643&lang=en.
     */
    private void loadPolicyPage(int languageIndex, String typePopUp, boolean hasAcceptedPrivacyPolicy)
    {    	
    	if(portalUrl.equals("")){
    		return;
    	}
    	String languageCode = "en";
    	 
    	if(languageIndex == 0){
    		languageCode = "en";
    	}else{
    		languageCode = "ch";
    	}

    	K_LINK_POLICY = portalUrl + "/3380/public/policy/index.html#webHeight="+ String.valueOf(webHeight - 44)+ "&lang="+languageCode
    			+"&titlePolicy="+ titlePolicy +"&typePopup="+typePopUp
    			+"&acceptedPP="+Boolean.toString(hasAcceptedPrivacyPolicy)+"&urlLink="+urlLink
    			+"&sdkVersion="+Integer.toString(AndroidUtils.isCheckVersionSDK());

	Log.d("Policy", "K_LINK_POLICY=" + K_LINK_POLICY);
	mWebView.loadUrl(K_LINK_POLICY);

    }

    /**
     * Flags are reset before the activity check, so with no activity the page counts as running
     * but nothing appears. The display is read on the calling thread, and all view work is posted
     * to the UI thread.
     */
    public void Init(int lang, String policyType, String refUrl, String ppUrl, final boolean hasAcceptedPrivacyPolicy)
    {
    	gIsRunning = true;
    	gIsLoadfinish = false;
    	gIsReloadView = false;
		if(mParentActivity == null) return;
		languageIndex= lang;
    	titlePolicy = refUrl;
    	typePopup = policyType;
    	urlLink = ppUrl;
		portalUrl = AndroidUtilsPlugin.nativeGetPortalUrl();
		
        Display display = ((WindowManager) mParentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        SCR_H = display.getHeight();
        SCR_W = display.getWidth();
        // Narrow screens make the first Show reload the page.
        if(SCR_W <= 600) gIsReloadView = true;

        mParentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // An existing WebView is reused, keeping the size and text zoom it was built with.
                if(mWebView == null )	{
                    mWebView = new WebView(mParentActivity.getApplicationContext());
                    mWebView.setInitialScale(100);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mWebView.getSettings().setSupportZoom(false);
                    mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                    mWebView.getSettings().setLightTouchEnabled(true);
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                    // Rights-form popups get 150% text, but only when the WebView is newly
                    // created.
                    if(typePopup.contains("rightsForm")) {
                        mWebView.getSettings().setTextZoom(150);
                    }
                    mWebView.setWebViewClient(new glWebViewClient());

                    mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                    mWebView.setHorizontalScrollBarEnabled(false);
                    mWebView.setVerticalScrollBarEnabled(false);
                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                    // Software rendering is used for the phone models matched by name.
                    if (Device.getPhoneModel().contains("MI+") || Device.getPhoneModel().contains("MI-ONE+Plus")){
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }


                    webWidth = (int)(SCR_W*0.925);
                    webHeight = (int)(SCR_H*0.955);
                }
                try{
                    // The view is attached beneath the other children while loading, and Show
                    // moves it on top.
                    addWebView(0);
                    mWebView.setVisibility(View.VISIBLE);
                }catch(Exception ex){ex.printStackTrace();}
                loadPolicyPage(languageIndex, typePopup, hasAcceptedPrivacyPolicy);
                gIsRunning = true;
            }
        });
    }
	
    /**
     * A package with no launch intent fails inside the try, and the error is printed and ignored.
     */
    public void LaunchPackage(String programname) {
    	try {
			Intent intent  = mParentActivity.getPackageManager().getLaunchIntentForPackage(programname);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			mParentActivity.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
    /**
     * After a reload on a narrow screen, the next onPageFinished calls Show again. That call
     * re-adds the view on top, focuses it and marks the load finished.
     */
    public void Show()
    {    	
    	mParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(gIsReloadView){
					mWebView.reload();
					gIsReloadView = false;
				}else{
					mView.removeView(mWebView);
	                addWebView(-1);	                
	            	mWebView.setVisibility(View.VISIBLE);
	                mWebView.setFocusable(true);
	                mWebView.requestFocus();
	                gIsLoadfinish = true;
	            	if(mBlackView != null){
	            		mBlackView.setVisibility(View.VISIBLE);
	            	}
				}
				
			}
		});                    
    }
    
    /**
     * Detaches the views and clears the flags before handing the URL to native code. exit() then
     * destroys the WebView, so the next Init builds a new one.
     */
    public void closePolicy(final String url)
    {
    	mParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {				
				if(mWebView != null)	{
					mView.removeView(mWebView);
					mWebView.setVisibility(View.GONE);
					}
				gIsRunning = false;	
				gIsLoadfinish = false;
				if(mBlackView!= null){
					mView.removeView(mBlackView);
				}				
				AndroidUtilsPlugin.NativeClosePortalPage(url);
				exit();
			}
		});
        
    }
    
    /**
     * hasError is set by onReceivedError; onPageFinished then closes the page instead of showing
     * it.
     */
    private class glWebViewClient extends WebViewClient { 
    	boolean hasError = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }        
        
	    public void OpenBrowser(String link){
			// A null or empty link is ignored; otherwise it opens with a VIEW intent.
			if(link!= null && link.length()>0){
				try{
		        	Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(link));
		        	mParentActivity.startActivity(viewIntent);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
	    }        
        
        public void onPageFinished(WebView view, String url) {
            if(hasError){
            	closePolicy(url);
                return;
            }
            
    		if(mWebView != null && gIsRunning){            		
    			
		    	Show();
    		}
    		hasError = false;
        }
        
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	hasError = true;
        }
        
        /**
         * An SSL error cancels the load.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView  view, String url) 
        {
			// Every path returns true, so the WebView never follows a link by itself.
			if(!gIsRunning) return true;
			if(url.startsWith("play:")){
				// replace removes every "play:" in the URL, and the rest is taken as the package
				// name.
				LaunchPackage(url.replace("play:", ""));
				closePolicy(url);
				return true;
			}else
				if(url.startsWith("link:")){
					OpenBrowser(url.replace("link:", ""));
					closePolicy(url);
					return true;
				}else{
					if(url.startsWith("browser:")){
						closePolicy(url);
						return true;
					}
                    if(url.startsWith("exit:")){
                        closePolicy(url);
                        return true;
                    }
                    // Neither "accept" nor "deny:" returns here. After the native call, the URL
                    // falls through to the later checks, so on a rights form it is swallowed, and
                    // on other popups it may still be loaded.
                    if(url.startsWith("accept"))
                    {
                        AndroidUtilsPlugin.nativeAcceptPrivacyPolicy();
                    }
                    if(url.startsWith("deny:"))
                    {
                        AndroidUtils.ExitApplication(false);
                    }
                    if(url.startsWith("goto:")){
                        closePolicy(url);
                        return true;
                    }

                    // Rights-form popups stop here, so no remaining URL is loaded or opened.
                    if(typePopup.contains("rightsForm")){
						Log.d("Policy", "skip all redirect https://www.publisher.example");
						return true;
					}
					// Ad click URLs are loaded inside this WebView.
					if(url.startsWith("http://ads.publisher.example/redir/ads/splashscreen_click.php"))
	                {                           
	                    view.loadUrl(url);
	                    return true;
	                }
					// Other redirect URLs without ctg=PLAY open externally and close the page.
					if(url.startsWith("http://ads.publisher.example/redir/?from") && url.indexOf("ctg=PLAY") == -1)
	                {
	                    OpenBrowser(url);
	                    closePolicy(url);
	                    return true;
	                }
					// vnd.youtube URLs are dropped, and anything else is loaded here.
					if(!url.startsWith("vnd.youtube:"))
						view.loadUrl(url);
	                return true;
				}
        }

    }
	/**
	 * Destroys the WebView and clears the field so Init can build a fresh one.
	 */
	public void exit(){
		if(mWebView != null)
			mWebView.destroy();
		mWebView = null;
	}

}
