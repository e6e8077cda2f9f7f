/*
 * Shows the terms and conditions page in a WebView during registration and blocks progress until
 * the user agrees. The account, country code and country abbreviation arrive as extras; the
 * abbreviation picks the page URL. A progress bar tracks loading. Agreeing sets
 * AirApplication.registerFlag to 1, passes the three values plus INTENT_TERM = true to
 * RegisterPwdActivity, and calls back(). Disagreeing only shows a one-button notice.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class AccountTermActivity extends TitleActivity {
	private String countryCode;
	private String countryAbbr;
	private String account;
	private WebView privacyWebView = null;
	private Button agreeButton = null;
	private Button disagreeButton = null;
	private ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_term);

		setTitle(R.string.str_term_condition, getResources().getColor(R.color.ixretra_blue));

		setTitleBackgroundColor(-1);

		setBackIVisible(R.drawable.arrow_left);
		
		// Each extra is null if the sender left it out; the values are forwarded unchanged on
		// agreement.
		countryAbbr = getIntent().getStringExtra("INTENT_COUNTRY_ABBR");
		
		countryCode = getIntent().getStringExtra("INTENT_COUNTRYCODE");
		// The key must match the sender's key exactly as spelled, and the same key is used when
		// forwarding to RegisterPwdActivity.
		account = getIntent().getStringExtra("INTENT_ACCOUT");

		// Views are found before setListener and initView, which both dereference these fields.
		findView();
		setListener();
		initData();
		initView();
	}

	private void findView() {
		privacyWebView = (WebView) findViewById(R.id.privacy_webview);
		agreeButton = (Button) findViewById(R.id.btn_agree);
		disagreeButton = (Button) findViewById(R.id.btn_disagree);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
	}

	private void setListener() {
		agreeButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The static flag is set before the next screen starts, so it is already 1 when
				// RegisterPwdActivity runs.
				AirApplication.registerFlag = 1;
				Intent intent = new Intent();
				intent.setClass(AccountTermActivity.this, RegisterPwdActivity.class);
				intent.putExtra("INTENT_TERM", true);
				intent.putExtra("INTENT_ACCOUT", account);
				intent.putExtra("INTENT_COUNTRYCODE", countryCode);
				intent.putExtra("INTENT_COUNTRY_ABBR", countryAbbr);
				startActivity(intent);
				back();
			}
		});

		disagreeButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				BLAlert.OnAlertSelectId alertListener = new BLAlert.OnAlertSelectId() {

					@Override
					public void onClick(int which) {
					}
				};
				BLAlert.showCustomeAlert(AccountTermActivity.this, "", getString(R.string.str_account_accpet),
						getString(R.string.str_common_confirm_upper), "", alertListener);
			}
		});
	}

	private void initView() {

		WebSettings setting = privacyWebView.getSettings();
		// JavaScript is enabled so the loaded terms page can run its scripts.
		setting.setJavaScriptEnabled(true);
		privacyWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and drives the bar directly.
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		privacyWebView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bar reappears on each new page load, including links followed inside the
				// WebView, and hides again in onPageFinished.
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		// The URL comes from the country abbreviation, which may be null if the extra was missing.
		privacyWebView.loadUrl(ACCommonUtils.getTermURL(countryAbbr));
	}

	private void initData() {

	}

}
