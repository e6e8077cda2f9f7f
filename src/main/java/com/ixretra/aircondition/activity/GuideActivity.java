/*
 * Shows a support guide page in a WebView, with a progress bar that tracks loading, and exposes
 * this activity to the page's JavaScript under the name "android". The page can call toGooglePlay
 * or toAppStore, and each of them opens a fixed store listing in another app.
 */
package com.ixretra.aircondition.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.http.data.BLApiUrls;

public class GuideActivity extends TitleActivity {

    private WebView privacyWebView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setTitle(R.string.str_support_connectivity_guide, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        privacyWebView = (WebView) findViewById(R.id.privacy_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {

        // JavaScript must be on for the page's own scripts and for calls into the bridge added
        // below.
        privacyWebView.getSettings().setJavaScriptEnabled(true);
        privacyWebView.setWebChromeClient(new WebChromeClient(){
           @Override
           public void onProgressChanged(WebView view, int newProgress) {
               // The WebView reports progress as a value from 0 to 100.
               progressBar.setProgress(newProgress);
               super.onProgressChanged(view, newProgress);
           }
        });
        privacyWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar shows when a page starts loading and is removed when it finishes.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        privacyWebView.loadUrl(BLApiUrls.GUIDE_URL);

        // On API 17 and later, only public methods marked @JavascriptInterface can be called from
        // the page.
        privacyWebView.addJavascriptInterface(this, "android");

    }


    private void setListener() {

    }

    private void initData() {

    }

    @JavascriptInterface
    public void toGooglePlay() {
        // Bridge methods are called on a WebView background thread, so the activity start is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.kelvinator.airconditioner");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the store listing open in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void toAppStore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as toGooglePlay, with a different fixed listing.
                Uri uri = Uri.parse("https://itunes.apple.com/cn/app/id1383646480");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

}
