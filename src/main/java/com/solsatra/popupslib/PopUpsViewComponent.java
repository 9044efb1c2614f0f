/*
 * Shows a web page as an overlay on the manager's activity: a WebView sits inside a RelativeLayout
 * that is added to the manager's parent layout and raised through TopLayer. ShowComponent tears
 * down and rebuilds that view on each call that gets past its early return, and loads the given
 * URL when showing. The nested web client routes page start, finish, link clicks, load errors and
 * renderer loss back into the handlers here. The handlers share boolean flags with ShowComponent,
 * and getPopUpsViewState reads them. setPositionSettings has to run before the first
 * ShowComponent, because building the layout reads positionSettings.
 */
package com.solsatra.popupslib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Locale;

public class PopUpsViewComponent {
    /**
     * Where the popup goes: x and y become the layout's start and top padding, and width and
     * height become the WebView's layout size.
     */
    private class PositionSettings {
        public PositionSettings(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int x;
        public int y;
        public int width;
        public int height;
    }


    public PopUpsViewComponent(PopUpsManager popUpsManager) {
        this.popupManager = popUpsManager;
    }

    private PopUpsManager popupManager;
    private WebView webView;
    private PopUpsWebClient client;
    private PositionSettings positionSettings;
    private RelativeLayout popupLayout;
    /**
     * The visibility last requested through ShowComponent's bShow; HandleOnPageFinished reads it
     * to decide whether a finished page is shown.
     */
    private boolean controlVisible = false;
    /**
     * Whether the WebView was actually set VISIBLE, as opposed to merely requested;
     * HandleErrorReceived hides only when this is true.
     */
    private boolean controlVisibilityVisible = false;
    /**
     * Set when a page starts loading; getPopUpsViewState reports invisible while it is set.
     */
    private boolean controlLoading = false;
    /**
     * True after a page finished without error; cleared before each new load and on a load error.
     */
    private boolean controlLoaded = false;
    private boolean controlResponseReceived = false;
    private boolean controlReady = false;
    /**
     * Constant true, so the teardown branches in DestroyView and OnDestroy always run.
     */
    private final boolean usesIGB = true;
    String m_surveyData = "";

    /**
     * Builds a layout that fills the parent and shifts its content by the x and y offsets through
     * padding, then attaches it to the parent layout; the caller adds the WebView afterwards.
     */
    private void buildPopupLayout() {
        this.popupLayout = new RelativeLayout(this.popupManager.GetParentActivity());
        this.popupLayout.setPaddingRelative(this.positionSettings.x, this.positionSettings.y, 0, 0);
        ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        this.popupManager.GetParentLayout().addView(this.popupLayout, vParams);
    }

    /**
     * Builds a fresh layout, client and hidden WebView, then hands the layout to TopLayer so it is
     * kept in front of its siblings.
     */
    private void CreateView() {
        buildPopupLayout();

        // The client has to exist before SetupWebView, which installs this.client on the WebView;
        // DestroyView leaves the field null, so a reordered call would install null.
        this.client = new PopUpsWebClient();

        // Set web view
        this.webView = new WebView(this.popupManager.GetParentActivity());

        SetupWebView(this.webView);

        this.popupLayout.addView(this.webView, BuildLayoutParams());

        TopLayer.Present(this.popupLayout);
        this.webView.bringToFront();

        Utils.LogInfo("[PopUpsViewComponent][CreateView] Creating web view");
    }

    public void onScreenSizeChanged() {
        PopUpsBridgeClass.nativeOnScreenSizeChanged();
    }

    /**
     * Detaches and destroys the current WebView, notifies the native side, and drops the client so
     * the next CreateView makes a new one. When no WebView exists it touches no views, so
     * ShowComponent can call it before anything has been created.
     */
    private void DestroyView() {
        if (this.usesIGB) {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                this.popupManager.GetParentLayout().removeView(this.popupLayout);
                popupLayout = null;
                webView.destroy();
                webView = null;
                PopUpsBridgeClass.nativeStopExtendedHB();
            }
        }
        if (this.client != null) {
            this.client = null;
        }
    }

    /**
     * The size comes from positionSettings and the view is pinned top-left, so the layout padding
     * sets its origin. For example, x=100, y=50, width=300 and height=200 give a 300x200 view
     * offset by 100,50.
     */
    private RelativeLayout.LayoutParams BuildLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                positionSettings.width,
                positionSettings.height);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        return params;
    }

    /**
     * Enables JavaScript, turns off caching so every load is fetched fresh, and makes the
     * background transparent. The view starts GONE, so nothing appears until HandleOnPageFinished
     * or ShowComponent's UI-thread step decides to show it.
     */
    private void SetupWebView(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.getSettings().setLightTouchEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setAllowFileAccess(true);


        wv.setWebViewClient(this.client);
        // Sends page console output to the library log; returning true marks each message as
        // handled.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Utils.LogInfo("[PopUpsViewComponent][onConsoleMessage] %s -- From line %d", cm.message(),
                        cm.lineNumber());
                return true;
            }
        });

        wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setVisibility(View.GONE);
    }

    /**
     * Visibility follows controlVisible, the last bShow passed to ShowComponent. A page that
     * failed to load changes nothing.
     */
    private void HandleOnPageFinished(PopUpsWebClient client, WebView view, String url) {
        if (client.IgnoreSetVisible || client.ErrorReceived) {
            return;
        }

        Utils.LogInfo("[PopUpsViewComponent][HandleOnPageFinished] Page finished loading url: %s",
                url);

        int visibility = view.getVisibility();

        if (!controlVisible) {
            Utils.LogWarning(
                    "[PopUpsViewComponent][HandleOnPageFinished] Control not visible");
            controlVisibilityVisible = false;

            visibility = View.GONE;
        } else {
            Utils.LogInfo(
                    "[PopUpsViewComponent][HandleOnPageFinished] Control visible");
            // Only this branch notifies the native side; a finished page that stays hidden sends
            // no view state.
            PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_VISIBLE.getValue());
            controlVisibilityVisible = true;
            visibility = View.VISIBLE;
        }

        // Set before the visibility change so a later ShowComponent runnable sees the page as
        // loaded and applies bShow directly.
        controlLoaded = true;

        Utils.LogInfo(
                "[PopUpsViewComponent][HandleOnPageFinished] Setting visibility browVisibility: %d ; expected: %d",
                visibility, View.VISIBLE);
        view.setVisibility(visibility);

        controlReady = true;
        controlResponseReceived = true;
    }

    /**
     * Clears the previous load's flags so this page's finish can apply visibility again.
     */
    private void HandlePageStarted(PopUpsWebClient client, WebView view, String url, Bitmap icon) {
        Utils.LogInfo("[PopUpsViewComponent][HandlePageStarted] navigating to url: %s", url);

        client.ErrorReceived = false;
        client.IgnoreSetVisible = false;
        controlLoading = true;
    }

    /**
     * Needs an existing WebView, that is, a prior ShowComponent; each component is packed through
     * Color.argb.
     */
    public void SetBackgroundColor(int a, int r, int g, int b) {
        this.webView.setBackgroundColor(Color.argb(a, r, g, b));
    }

    /**
     * Every navigation the page attempts is reported to the native side as asset tracking and then
     * closes the popup. Returning true stops the WebView from loading it.
     */
    private boolean HandleUrlLoading(PopUpsWebClient client, WebView wv, String u) {
        PopUpsBridgeClass.OnAssetTracking(u);
        HideComponent();
        return true;
    }

    /**
     * Marks the load as failed, so the coming onPageFinished is ignored, and reports a generic
     * error to the native side. It hides the popup only if it was actually shown.
     */
    private void HandleErrorReceived(PopUpsWebClient client, WebView view, int code, String desc, String url) {
        client.ErrorReceived = true;
        controlLoaded = false;
        controlReady = false;
        controlResponseReceived = true;
        Utils.LogError("[PopUpsViewComponent][HideComponent] failed loading url: %s", url);
        PopUpsBridgeClass.OnErrorMessage(PopUpsManager.PopUpsError.E_UNDEFINED.getValue());
        if (controlVisibilityVisible) {
            HideComponent();
        }
    }

    /**
     * controlVisible is recorded first so the HandleOnPageFinished of the coming load sees it.
     * Both branches rebuild the view, so hiding leaves an empty, hidden WebView instead of none.
     * Hiding with no WebView returns E_UNDEFINED at once. Showing returns E_SUCCESSFUL once
     * loading has started, not finished. A hide that rebuilds also returns E_UNDEFINED.
     */
    public PopUpsManager.PopUpsError ShowComponent(final boolean bShow, String url) {

        controlVisible = bShow;

        PopUpsManager.PopUpsError result = PopUpsManager.PopUpsError.E_UNDEFINED;

        Utils.LogInfo("[PopUpsViewComponent][ShowComponent] start");
        if (!bShow && null == this.webView) {
            Utils.LogWarning(

                    "[PopUpsViewComponent][ShowComponent] error: (false == bShow && null == webView) is true");

            return result;
        }

        if (bShow) {
            Utils.LogInfo("[PopUpsViewComponent][ShowComponent] creating view");

            DestroyView();
            CreateView();

            if (null != this.webView) {
                Utils.LogInfo("[PopUpsViewComponent][ShowComponent] loading file");
                if (null != this.popupManager) {
                    controlLoaded = false;
                    this.webView.loadUrl(url);
                    result = PopUpsManager.PopUpsError.E_SUCCESSFUL;

                }
            } else {
                result = PopUpsManager.PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;

            }
        }
        if (!bShow) {
            DestroyView();
            CreateView();
        }

        // controlLoaded was cleared just before loadUrl, so on a show this step hides the WebView
        // unless the page has already finished by the time it runs; otherwise HandleOnPageFinished
        // does the reveal. On a hide both branches end with GONE.
        this.popupManager.GetParentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (controlLoaded) {
                        Utils.LogInfo("[PopUpsViewComponent][ShowComponent] runOnUiThread show: %b",
                                bShow);

                        PopUpsViewComponent.this.webView.setVisibility(bShow ? View.VISIBLE : View.GONE);
                        controlVisibilityVisible = bShow;
                    } else {
                        Utils.LogInfo(
                                "[PopUpsViewComponent][ShowComponent] setting visibility");

                        PopUpsViewComponent.this.webView.setVisibility(View.GONE);
                        controlVisibilityVisible = false;
                    }
                } catch (Exception consume) {
                }
            }
        });

        return result;

    }

    /**
     * Runs the script by loading a javascript: URL on the UI thread. No result comes back, and the
     * call is dropped if no WebView exists when it runs.
     */
    public void CallJavascript(final String query) {


        Utils.LogDebug("[PopUpsViewComponent][CallJavascript] query: %s", query);

        final String customQuery = "javascript:" + query;

        this.popupManager.GetParentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (PopUpsViewComponent.this.webView != null) {
                        PopUpsViewComponent.this.webView.loadUrl(customQuery);
                    }
                } catch (Exception consume) {
                }
            }
        });

    }

    /**
     * The result arrives asynchronously and is passed to the native side together with scriptID,
     * so the caller can match it to its request. The null check runs on the calling thread before
     * posting.
     */
    public void EvaluateJavascript(String query, final long scriptID) {
        Utils.LogInfo("[PopUpsViewComponent][EvaluateJavascript] Calling JavaScript query: %s", query);
        if (webView == null) {
            return;
        }
        final String customQuery = "javascript:" + query;
        this.webView.post(new Runnable() {
            public void run() {
                try {
                    PopUpsViewComponent.this.webView.evaluateJavascript(customQuery, new ValueCallback<String>() {
                        public void onReceiveValue(String result) {
                            PopUpsBridgeClass.OnJavaScriptEvaluation(result, scriptID);
                        }
                    });
                } catch (Exception consume) {
                }
            }
        });
    }

    public void OnPause() {
    }

    public void OnResume() {
    }

    /**
     * Like DestroyView, but it also removes the WebView from its layout and sends nothing to the
     * native side.
     */
    public void OnDestroy() {
        if (this.usesIGB) {
            if (this.webView != null) {
                this.webView.setVisibility(View.GONE);
                this.popupManager.GetParentLayout().removeView(this.popupLayout);
                this.popupLayout.removeView(this.webView);
                this.webView.destroy();
                this.webView = null;
                this.popupLayout = null;
            }
        }
        if (this.client != null) {
            this.client = null;
        }
    }

    /**
     * When the popup is requested visible, asks the page to run redir('exit:'). Both paths return
     * false, so the back press is never consumed here.
     */
    public Boolean onBackPressed() {
        if (this.webView == null || !controlVisible) {
            return Boolean.valueOf(false);
        }
        CallJavascript("redir('exit:');");
        return Boolean.valueOf(false);
    }

    /**
     * Hides by going through ShowComponent(false), which rebuilds an empty hidden view. It then
     * makes the layout non-clickable and reports invisible to the native side.
     */
    public void HideComponent() {
        ShowComponent(false, "");
        try {
            if (this.popupLayout != null) {
                this.popupLayout.setClickable(false);
            }
        } catch (Exception e) {
            Utils.LogError("[PopUpsViewComponent][HideComponent] error: %s", e.getMessage());
        }
        PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_INVISIBLE.getValue());
    }



    /**
     * Forwards each WebView callback to the outer handlers and carries the per-load flags they
     * read.
     */
    private class PopUpsWebClient extends WebViewClient {




        /**
         * ErrorReceived is set by a load error. While IgnoreSetVisible is true, a finished page
         * leaves visibility unchanged. Page start clears both.
         */
        public boolean ErrorReceived = false;
        public boolean IgnoreSetVisible = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            HandleOnPageFinished(this, view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            HandlePageStarted(this, view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return HandleUrlLoading(this, view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves SSL errors to WebViewClient's default handling.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            HandleErrorReceived(this, view, errorCode, description, failingUrl);

        }

        /**
         * Treats loss of the renderer like a navigation to "Crash:", which is reported and closes
         * the popup. Returning true tells the system the app handled it.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            super.onRenderProcessGone(view, detail);
            HandleUrlLoading(this, view, "Crash:");
            return true;
        }
    }

    /**
     * Checks run in order: a WebView with visibility requested reports visible even before its
     * page finishes; a page that loaded but is hidden, a load in progress, or no finished load
     * reports invisible. Undefined remains only when a page has loaded, nothing is loading, and
     * there is either no WebView or it is shown without a visibility request.
     */
    public int getPopUpsViewState() {
        if (this.webView != null && controlVisible) {
            return PopUpsManager.ViewState.E_VS_VISIBLE.getValue();
        }
        if (this.webView != null && !controlVisibilityVisible && controlLoaded) {
            return PopUpsManager.ViewState.E_VS_INVISIBLE.getValue();
        }
        if (controlLoading) {
            return PopUpsManager.ViewState.E_VS_INVISIBLE.getValue();
        }
        if (!controlLoaded) {
            return PopUpsManager.ViewState.E_VS_INVISIBLE.getValue();
        }
        return PopUpsManager.ViewState.E_VS_UNDEFINED.getValue();
    }

    /**
     * Stores the new geometry at once for the next CreateView. When a layout exists, it also
     * rebuilds that layout around the current WebView on the UI thread, raising it through
     * TopLayer again.
     */
    public void setPositionSettings(final int positionX, final int positionY, final int width, final int height) {
        this.positionSettings = new PositionSettings(positionX, positionY, width, height);
        this.popupManager.GetParentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (popupLayout != null) {
                        popupManager.GetParentLayout().removeView(popupLayout);
                        popupLayout.removeView(webView);
                        popupLayout = null;
                        buildPopupLayout();
                        popupLayout.addView(webView, BuildLayoutParams());
                        TopLayer.Present(popupLayout);
                        webView.bringToFront();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Locale.US keeps the decimal point a dot on any device locale, and %f prints six decimals;
     * for example, id 3 and value 0.5 give onControllerEvent(3, 0.500000).
     */
    public void OnControllerEvent(int id, double value) {
        CallJavascript(String.format(Locale.US, "onControllerEvent(%d, %f)", id, value));
    }

}
