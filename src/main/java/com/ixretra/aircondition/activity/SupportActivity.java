/*
 * Support menu with five rows. FAQ, guide and contact each open their own screen, the email row
 * opens a mail composer, and the review row opens the app's store listing. The INTENT_NAME extra
 * read in onCreate is kept in flag, and initView uses it to show or hide the review row.
 */
package com.ixretra.aircondition.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.OnSingleClickListener;

/**
 * 支持中心
 */
public class SupportActivity extends TitleActivity {

    private LinearLayout faqLayout;
    private LinearLayout emailLayout;
    private LinearLayout callLayout;
    private LinearLayout reviewLayout;
    /** 用户指南 */
    private LinearLayout guideLayout;
    
    /** 由哪个界面跳转进来 */
    private String flag;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setTitle(R.string.str_about_support, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        
        flag = getIntent().getStringExtra("INTENT_NAME");
        
        findView();
        setListener();
        initView();
    }

    private void findView() {
    	faqLayout = (LinearLayout)findViewById(R.id.faq_layout);
    	emailLayout = (LinearLayout)findViewById(R.id.email_layout);
    	callLayout = (LinearLayout)findViewById(R.id.call_layout);
    	reviewLayout = (LinearLayout)findViewById(R.id.review_layout);
    	guideLayout = (LinearLayout)findViewById(R.id.guide_layout);
    }

    private void setListener() {
    	
    	faqLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SupportActivity.this,FAQActivity.class);
				startActivity(intent);
			}
		});
    	
	    emailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI is handled only by mail apps. The catch keeps
				// the screen running when none can take it.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:help@support.example"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No email app is installed on the device.
				}
			}
		});
    	
	    callLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SupportActivity.this,ContactActivity.class);
				startActivity(intent);
			}
		});
	    
	    reviewLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(BLApiUrls.GOOGLEPLAY_URL);
		        // It first tries a market details link for this package, limited to the package
		        // set here. resolveActivity returns null when nothing matches, and then the web
		        // store URL from BLApiUrls is tried instead. If neither resolves, the tap has no
		        // effect.
		        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+getPackageName())).setPackage("GoogleMarket.GOOGLE_PLAY");
		        if (goToMarket.resolveActivity(getPackageManager()) != null){
		            startActivity(goToMarket);
		        }else{
		            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		            intent.setData(uri);
		            if(intent.resolveActivity(getPackageManager()) != null){
		                startActivity(intent);
		            }
		        }
			}
		});
	    
	    guideLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SupportActivity.this,GuideActivity.class);
				startActivity(intent);
			}
		});
    }

    private void initView() {
    	
    	// Only the exact value INTENT_ACCOUNT hides the review row. Null or any other value shows
    	// it.
    	if (!TextUtils.isEmpty(flag) && flag.equals("INTENT_ACCOUNT")) {
			reviewLayout.setVisibility(View.GONE);
		} else {
			reviewLayout.setVisibility(View.VISIBLE);
		}
    }

}
