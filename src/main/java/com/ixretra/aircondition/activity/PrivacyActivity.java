/*
 * Shows the privacy agreement page in a WebView, chosen by the country abbreviation passed in the
 * intent, with a progress bar that tracks page loading. Agreeing passes the account, country code
 * and abbreviation on to AccountTermActivity and closes this screen. Declining only shows the
 * agreement message in an alert and keeps the user here. When opened from app settings, the
 * buttons are hidden and a back arrow is shown, so the page is read-only.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class PrivacyActivity extends TitleActivity {
    private Button agreeButton;
    private Button disagreeButton;
    private WebView privacyWebView;
    private ImageView privacyImageView;
    private ProgressBar progressBar;

    private String privacyUrl;
    private String intentName;
    private String countryAbbr;
    private String account;
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Each extra is read once here and may be null when the caller did not set it.
        intentName = getIntent().getStringExtra("INTENT_NAME");
        countryAbbr = getIntent().getStringExtra("INTENT_COUNTRY_ABBR");
        countryCode = getIntent().getStringExtra("INTENT_COUNTRYCODE");
        account = getIntent().getStringExtra("INTENT_ACCOUT");
        setTitle(R.string.str_privacy_agreement, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        findView();
        setListener();
        // initView must run after the extras are read, because it uses countryAbbr and intentName.
        initData();
        initView();
    }

    private void findView(){
        agreeButton = (Button) findViewById(R.id.btn_agree);
        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        privacyWebView = (WebView) findViewById(R.id.privacy_webview);
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
    }

    private void setListener(){
        agreeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The extras received by this screen are passed on unchanged under the same keys.
                Intent intent = new Intent();
                intent.setClass(PrivacyActivity.this, AccountTermActivity.class);
                intent.putExtra("INTENT_ACCOUT",account);
                intent.putExtra("INTENT_COUNTRYCODE",countryCode);
                intent.putExtra("INTENT_COUNTRY_ABBR",countryAbbr);
                startActivity(intent);
                // This screen is closed once the terms screen is started.
                back();
            }
        });

        disagreeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The choice is ignored, so declining leads nowhere and the user stays on this
                // screen to agree.
                BLAlert.OnAlertSelectId onAlertSelectId = new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int witchOne) {

                    }
                };
                // Only a confirm label is given; the second button label is empty.
                BLAlert.showCustomeAlert(PrivacyActivity.this, "", getString(R.string.str_privacy_agreement_msg), getString(R.string.str_common_confirm_upper), "", onAlertSelectId);
            }
        });
    }

    private void initData(){
    }

    private void initView(){
        // JavaScript is enabled for the agreement page loaded below.
        privacyWebView.getSettings().setJavaScriptEnabled(true);
        BLProgressDialog.createDialog(this);
        privacyWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Mirrors the WebView's 0 to 100 load progress on the progress bar.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
        privacyWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown when a page starts loading and hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

        });
        // The page address comes from ACCommonUtils for the given country abbreviation.
        privacyWebView.loadUrl(ACCommonUtils.getPrivacyURL(countryAbbr));

        //从应用设置中进入
        if(!TextUtils.isEmpty(intentName) && intentName.equals("INTENT_APPSETTING")){
            setBackIVisible(R.drawable.arrow_left);
            agreeButton.setVisibility(View.GONE);
            disagreeButton.setVisibility(View.GONE);
        }
    }
}
