/*
 * Shows the reset step of device setup: an instruction image and text, both received as intent
 * extras, plus a button that moves on to ConfigureNetworkActivity. The four extras are read once
 * in onCreate, but initView runs from onResume, so the image request and the text are redone each
 * time the screen returns to the foreground. A failed image load shows loadFailTextView, and
 * tapping that text or the image hides it and calls initView again. Only the model number and SN
 * are passed forward; the reset text and picture stop here.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class ConfigureResetActivity extends TitleActivity {
    private Button nextButton;
    private ImageView resetImageView;
    private TextView resetTextView;
    private TextView loadFailTextView;

    /**
     * getStringExtra returns null when the extra is missing, so in that case these empty defaults
     * are overwritten with null.
     */
    private String resetText = "";
    private String resetPic = "";

    private String deviceModelNumber;
    private String deviceSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_reset);

        setTitle(R.string.str_add_aircondition, getResources().getColor(R.color.ke_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);


        deviceModelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
        deviceSN = getIntent().getStringExtra("INTENT_SN");
        resetText = getIntent().getStringExtra("INTENT_RESETTEXT");
        resetPic = getIntent().getStringExtra("INTENT_RESETPIC");


        findView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running this here rather than in onCreate reloads the picture after coming back from a
        // later step or after the activity was paused.
        initView();
    }

    private void findView() {
        nextButton = (Button) findViewById(R.id.btn_next);
        resetImageView = (ImageView) findViewById(R.id.reset_iv);
        resetTextView = (TextView) findViewById(R.id.reset_tv);
        loadFailTextView = (TextView) findViewById(R.id.load_fail_tv);
    }

    private void setListener() {

        nextButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent aIntent = new Intent();
                aIntent.setClass(ConfigureResetActivity.this, ConfigureNetworkActivity.class);
                aIntent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
                aIntent.putExtra("INTENT_SN", deviceSN);
                startActivity(aIntent);
            }
        });

        resetImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Hidden before retrying so that the failure text only reappears if this new load
                // fails as well.
                loadFailTextView.setVisibility(View.GONE);

                initView();
            }
        });

        loadFailTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                loadFailTextView.setVisibility(View.GONE);

                initView();
            }
        });
    }

    private void initView() {
        // Glide shows the loading animation while the URL built from resetPic is fetched and the
        // refresh_error drawable if the fetch fails, and it caches the fetched source data on
        // disk.
        Glide.with(this).load(BLCommonUtils.dnaKitIconUrl(resetPic))
                .placeholder(R.drawable.anim_loading).error(R.drawable.refresh_error).listener(new RequestListener<String, GlideDrawable>() {
            private BLProgressDialog mBlProgressDialog;

            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean b) {
                // Returning false leaves Glide to set the error drawable itself; this listener
                // only adds the failure text.
                loadFailTextView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean b, boolean b1) {
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(resetImageView);

        resetTextView.setText(resetText);
    }
}
