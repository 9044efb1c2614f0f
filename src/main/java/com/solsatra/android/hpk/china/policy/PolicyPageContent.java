/*
 * Fragment showing one policy page. newInstance stores the item index in the arguments, and
 * onCreateView looks that index up in DataManager's policy items and loads its url into a WebView
 * with JavaScript on and text zoom 90. Links tapped inside the page are not followed in the
 * WebView; two specific addresses are handed to an external viewer instead.
 */
package com.solsatra.android.hpk.china.policy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.solsatra.android.hpk.R;

public class PolicyPageContent extends Fragment {
    WebView webView;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void createWeb(String pageLink) {
        Log.e("PrivacyPolicy", "PolicyPageContent createWeb pageLink: " + pageLink);
        webView.loadUrl(pageLink);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hpk_page_policy, container, false);
        webView = view.findViewById(R.id.hpk_page_policy);
        // The arguments come from newInstance and are restored with the fragment when it is
        // recreated.
        int index = this.getArguments().getInt("index");

        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(90);
        // The index must still lie within the current policy list, or get throws.
        String pageLink =  DataManager.getInstance().getPolicyItems().get(index).url;
        createWeb(pageLink);

        return view;

    }

    public static PolicyPageContent newInstance(int index) {
        Log.e("PrivacyPolicy", "PolicyPageContent newInstance index=" + index);
        Bundle args = new Bundle();
        args.putInt("index", index);
        PolicyPageContent fragment = new PolicyPageContent();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inner class rather than static, so it can call the enclosing fragment's startActivity.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("PrivacyPolicy", "shouldOverrideUrlLoading url=" + url);
            // Returning true below keeps every link navigation out of the WebView; only these two
            // exact addresses open, through an ACTION_VIEW intent.
            if (url.equals("https://developer.hihonor.com/cn/doc/guides/101153")
                    || url.equals("https://developer.hihonor.com/cn/doc/guides/101178")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("PrivacyPolicy", "onPageStarted url=" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("PrivacyPolicy", "onPageFinished url=" + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only logs; the WebView keeps whatever it has shown so far.
            Log.d("PrivacyPolicy", "onReceivedError error=" + error.toString());
        }
    }
}
