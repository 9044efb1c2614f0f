/*
 * Shows a notice page in a WebView laid over a host RelativeLayout, sized from the display and
 * centred in it. The constructor stores the activity and layout in static fields, so every
 * instance shares them, and Init must come after it. Init creates the WebView on the UI thread,
 * attaches it and loads a URL built from K_LINK_NOTICE. When the page finishes, the client calls
 * Show to bring the view forward, or calls closeNoticeBoard if a load error was recorded. Certain
 * URL schemes clicked in the page also close the board, and closing reports the URL to native code
 * and destroys the WebView through exit.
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

public class NoticeBoard {

	/**
	 * URL template whose upper-case tokens loadNoticePage replaces in a copy before loading.
	 */
	public static String K_LINK_NOTICE = "GAME_PORTAL/3380/public/notice/WEB_PAGE#webChannel=WEB_CHANNEL&webHeight=WEB_HEIGHT&playerLevel=PLAYER_LEVEL&clientID=CLIENTID&sdkVersion=SDK_VERSION";
	
	/**
	 * Null until Init's UI-thread runnable creates it, and set back to null by exit. That is how
	 * Init knows whether to build a fresh WebView.
	 */
	public static WebView mWebView;
	public static View mBlackView;	
	private static Activity mParentActivity = null;
	/**
	 * Set by Init when the screen is 600 pixels wide or less. The first Show then reloads the page
	 * instead of re-adding the view, and clears the flag so the next Show re-attaches it.
	 */
	private static boolean gIsReloadView = false;
	/**
	 * While false, shouldOverrideUrlLoading swallows every navigation and onPageFinished skips
	 * Show.
	 */
	public static boolean gIsRunning;
	public static boolean gIsLoadfinish = false;
	/**
	 * Defaults that are used only until Init reads the real display size.
	 */
	static int SCR_W = 800;
	static int SCR_H = 480;
	/**
	 * Computed only when a new WebView is built, as 92.5% and 95.5% of the screen. A 1280x720
	 * display gives 1184 by 687.
	 */
	static int webWidth;
	static int webHeight;
	static int mLevel;
	static int mNumberNotice;
	
	private static ViewGroup mView;
	public static int languageIndex;
	private static String portalUrl = "";
	/**
	 * Indexed by languageIndex, which Init sets to 0 or 1.
	 */
	private static String[] TXT_LOADING ={    	
		"Loading...",
		"正在加载"
	};
	
	/**
	 * Because the fields are static, a later instance replaces the activity and layout used by an
	 * earlier one.
	 */
	public NoticeBoard(Activity p, RelativeLayout v){
		
		mParentActivity = p;
		mView = v;
		SUtils.setActivity(p);
    }
	/**
	 * An index of 0 inserts the WebView before the existing children, so it draws beneath them; -1
	 * appends it on top. The model matched by name gets the full screen width and 50 pixels less
	 * height. An exception from addView, such as when the view already has a parent, is printed
	 * and swallowed.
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
	    // Posted to the UI thread, and any exception from dismiss is ignored.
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
     * Called on the UI thread, runOnUiThread runs hideProgress at once, so the old dialog is gone
     * before the new one appears.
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
    	// Picks the loading text for the current language.
    	showProgress(TXT_LOADING[languageIndex]);
    }
    
    /**
     * Returns without loading anything while the portal URL is empty. Otherwise each token in a
     * copy of the template is replaced in turn, and the static template is left unchanged.
     */
    private void loadNoticePage()
    {    	
    	if(portalUrl.equals("")){
    		return;
    	}
    	String url = K_LINK_NOTICE.replace("GAME_PORTAL", portalUrl);
    	
    	// A notice count above zero selects the index page; zero or a negative count selects the
    	// no-notice page.
    	if(mNumberNotice>0){
    		url = url.replace("WEB_PAGE", "index.html");
    	}else{
    			url = url.replace("WEB_PAGE", "NoNotice.html");    		
    	}
    	url = url.replace("WEB_CHANNEL", AndroidUtilsPlugin.GetChannelName());

    	// The page receives 44 pixels less than the view height, so a height of 687 becomes
    	// webHeight=643.
    	url = url.replace("WEB_HEIGHT", String.valueOf(webHeight - 44));
    	url = url.replace("PLAYER_LEVEL", String.valueOf(mLevel));
    	url =  url.replace("CLIENTID", "YOUR_CLIENT_ID");
    	url =  url.replace("SDK_VERSION", Integer.toString(AndroidUtils.isCheckVersionSDK()));
		
		mWebView.loadUrl(url);
    }
    
    /**
     * Language 1 maps to index 0 and any other value maps to 1. The flags are reset before the
     * activity check, so with no activity the board counts as running but nothing is shown. The
     * display is read on the calling thread, and all view work is posted to the UI thread.
     */
    public void Init(int language, int playerLevel, int numberNotice)
    {
    	gIsRunning = true;
    	gIsLoadfinish = false;
    	gIsReloadView = false;
		if(mParentActivity == null) return;
		if(language == 1){
			languageIndex = 0;
		}else{
			languageIndex= 1;
		}
    	mLevel = playerLevel;
    	mNumberNotice = numberNotice;
    	portalUrl = AndroidUtilsPlugin.nativeGetPortalUrl();

        Display display = ((WindowManager) mParentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        SCR_H = display.getHeight();        
        SCR_W = display.getWidth();
        if(SCR_W <= 600) gIsReloadView = true;
        
        mParentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// An existing WebView is reused as is, so its size stays the one computed when
					// it was created.
					if(mWebView == null )	{
						mWebView = new WebView(mParentActivity.getApplicationContext());
						mWebView.setInitialScale(100);
						mWebView.getSettings().setJavaScriptEnabled(true);
						mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
						mWebView.getSettings().setSupportZoom(false);
						mWebView.getSettings().setDefaultTextEncodingName("utf-8");
						mWebView.getSettings().setLightTouchEnabled(true);
						mWebView.getSettings().setLoadsImagesAutomatically(true);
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
		            	// The view is attached beneath the other children while it loads; Show
		            	// later re-adds it on top.
		            	addWebView(0);
		            	mWebView.setVisibility(View.VISIBLE);
		            }catch(Exception ex){ex.printStackTrace();}
		            loadNoticePage();
			    	gIsRunning = true;
				}
			});
    }
      
	/**
	 * If the package has no launch intent, the null result throws inside the try, and the error is
	 * printed and ignored.
	 */
	public void LaunchPackage(String programname) {
		try {
			Intent intent = mParentActivity.getPackageManager().getLaunchIntentForPackage(programname);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			mParentActivity.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * On small screens the first call only reloads, and the reload's own onPageFinished calls Show
     * again. That second call takes the else branch, which moves the view to the top and marks the
     * load finished.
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
     * Detaches the views and clears the running flags before telling native code which URL closed
     * the board. exit() then destroys the WebView, so the next Init builds a new one.
     */
    public void closeNoticeBoard(final String url)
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
     * hasError is set by onReceivedError and checked by onPageFinished, which closes the board
     * instead of showing it.
     */
    private class glWebViewClient extends WebViewClient { 
        
    	boolean hasError = false;       
    	
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }        		
		
	    public void OpenBrowser(String link){
			// A null or empty link does nothing; otherwise the link is opened with a VIEW intent.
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
				closeNoticeBoard(url);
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
         * An SSL error cancels the load, which then finishes with nothing shown.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView  view, String url) 
        {
			// Every path returns true, so the WebView never navigates by itself. Any navigation is
			// either loaded explicitly or ignored.
			if(!gIsRunning) return true;
				if(url.startsWith("play:")){
				// replace strips every "play:" in the URL, not just the prefix, and what remains
				// is used as the package name.
				LaunchPackage(url.replace("play:", ""));
				closeNoticeBoard(url);
				return true;
			}else
				if(url.startsWith("link:")){
					OpenBrowser(url.replace("link:", ""));
					closeNoticeBoard(url);
					return true;
				}else{
					if(url.startsWith("browser:")){
						closeNoticeBoard(url);
						return true;
					}
					if(url.startsWith("exit:")){
						closeNoticeBoard(url);
						return true;
					}
					if(url.startsWith("goto:")){
						closeNoticeBoard(url);
						return true;
					}
					// Ad click URLs are loaded inside this WebView.
					if(url.startsWith("http://ads.publisher.example/redir/ads/splashscreen_click.php"))
	                {                           
	                    view.loadUrl(url);
	                    return true;
	                }
					// Other redirect URLs without ctg=PLAY open in an external app and close the
					// board.
					if(url.startsWith("http://ads.publisher.example/redir/?from") && url.indexOf("ctg=PLAY") == -1)
	                {
	                    OpenBrowser(url);
	                    closeNoticeBoard(url);
	                    return true;
	                }
					// vnd.youtube URLs are ignored, and any other URL is loaded here.
					if(!url.startsWith("vnd.youtube:"))
						view.loadUrl(url);
	                return true;

				}
        }

    }
	/**
	 * Destroys the WebView and nulls the field, so the next Init builds a new one.
	 */
	public void exit(){
		if(mWebView != null)
			mWebView.destroy();
		mWebView = null;
	}

}
