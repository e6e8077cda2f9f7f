/*
 * Help-and-feedback screen that loads BLApiUrls.FAQ_URL into a WebView with JavaScript on. The
 * page's own title replaces the activity title, and a progress bar follows loading. The activity
 * registers itself as the JavaScript object named android, so the page can call support,
 * contactUS, phone and email to open native screens, the dialer or a mail app. Each of those calls
 * is posted to the UI thread. Both the title's left button and system Back step back through the
 * WebView's history before leaving the screen.
 */
package com.ixretra.aircondition.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.OnSingleClickListener;

/****************帮助与反馈主页*******************/
public class FAQActivity extends TitleActivity {

    private static final String TAG = "FAQActivity";

    private WebView				faqWebView;
    private ProgressBar			progressBar;

    private String				faqUrl;

    /**
     * Silences the lint warning raised by addJavascriptInterface.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_faq);

        setTitle(R.string.str_support_faq, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        faqWebView = (WebView) findViewById(R.id.faq_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

    private void setListener() {
        //返回按钮
        setLeftButtonOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Same rule as onBackPressed: page history first, and the screen is left only once
                // there is nothing to go back to.
                if (faqWebView.canGoBack()) {
                    faqWebView.goBack();
                } else {
                    back();
                }
            }
        });
    }

    private void initData() {
        ACCommonUtils.getCountryCode(AirApplication.mBlSettingUnits.getLanguage());
        faqUrl = BLApiUrls.FAQ_URL;
    }

    private void initView() {
        WebSettings settings = faqWebView.getSettings();
        settings.setJavaScriptEnabled(true); // 打开js
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存模式
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser. The bar is shown at each page start and hidden when the page finishes.
        faqWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        faqWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title comes from the loaded page, so it changes as the user navigates inside
                // the WebView.
                setTitle(title, FAQActivity.this.getResources().getColor(R.color.ixretra_blue));
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100 and is written straight into the bar.
                progressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        });

        // The JavaScript object is registered right after the load is requested. Only the public
        // methods marked @JavascriptInterface below can be called from the page.
        faqWebView.loadUrl(faqUrl);

        // 暴露本地对象给js
        faqWebView.addJavascriptInterface(FAQActivity.this, "android");
    }

    @Override
    public void onBackPressed() {
        if (faqWebView.canGoBack()) {
            faqWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // 与js交互时用到的方法，在js里直接调用的

    /**
     * 跳转页面调用
     */
    @JavascriptInterface
    public void support() {
        // Bridge calls from JavaScript arrive on a WebView background thread, so each bridge
        // method hands its work to runOnUiThread before starting an activity.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(FAQActivity.this, SupportActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 跳转联系我们页面
     */
    @JavascriptInterface
    public void contactUS() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent=new Intent();
                intent.setClass(FAQActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 调用手机拨打电话
     * @param data
     */
    @JavascriptInterface
    public void phone(final String data){
        runOnUiThread(new Runnable() {
            public void run() {
                // 用intent启动拨打电话
                String number = data;
                // ACTION_DIAL opens the dialer with the page's string filled in as the number; the
                // user still has to place the call.
                Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phone);
            }
        });
    }

    @JavascriptInterface //邮件
    public void email(final String data) {
        runOnUiThread(new Runnable() {
            public void run() {
                // data is used as the address exactly as given; ACTION_SENDTO with a mailto URI
                // narrows the choice to apps that handle mail.
                String uriString = "mailto:" + data;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(uriString));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No email app is installed on the device.
                }
            }
        });
    }
}
