/*
 * Shows an error code passed in the INTENT_ERRORCODE extra and offers ways to get help. A link
 * opens ErrorcodeQRActivity. The phone and email entries, and a tappable span in the help text,
 * all open ContactActivity. A confirm button leaves through back().
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

/*****************错误码展示页*******************/
public class ErrorcodeActivity extends TitleActivity {

    private TextView                     errormsg_tv;
    private TextView                     qrcodeLinkTextView;
    private TextView                     phoneTextView;
    private TextView                     emailTextView;
    private Button                         confirmButton;
    private TextView                     callTextView;

    private String                         errorCode;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_errorcode);

        setTitle(R.string.str_common_error, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        // Read once at creation; if the extra is absent, getStringExtra returns null and the label
        // shows the word null after the prefix.
        errorCode = getIntent().getStringExtra("INTENT_ERRORCODE");

        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        errormsg_tv = (TextView) findViewById(R.id.errormsg_tv);
        qrcodeLinkTextView = (TextView) findViewById(R.id.qrcodelink_tv);

        phoneTextView = (TextView) findViewById(R.id.phone_tv);
        emailTextView = (TextView) findViewById(R.id.email_tv);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        callTextView = (TextView) findViewById(R.id.call_tv);
    }

    private void setListener() {
        //二维码链接
        qrcodeLinkTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_TAG", "error");
                intent.setClass(ErrorcodeActivity.this, ErrorcodeQRActivity.class);
                startActivity(intent);
            }
        });

        //电话
        phoneTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ErrorcodeActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });

        //邮箱
        emailTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ErrorcodeActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });

        //确定
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                back();
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        String text = getString(R.string.str_errorcode_msg);
        // The label is the localized prefix followed directly by the code, with no separator added
        // here.
        errormsg_tv.setText(getString(R.string.str_errorcode)+errorCode);

        // The span opens ContactActivity like the phone and email entries. updateDrawState draws
        // it in ke_blue with no underline.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                avoidHintColor(widget);
                Intent intent = new Intent();
                intent.setClass(ErrorcodeActivity.this, ContactActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.ke_blue));
                ds.setUnderlineText(false);
            }
        };
        SpannableString spanableInfo = new SpannableString(text);
        // 109 and 128 are fixed character offsets into str_errorcode_msg: 109 is inside the span
        // and 128 is outside it. Every translation of that string must be at least 128 characters
        // long or setSpan throws. The link only covers the intended words when they sit at those
        // positions.
        spanableInfo.setSpan(clickableSpan, 109, 128, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        callTextView.setText(spanableInfo, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it, the span is
        // drawn but never receives clicks.
        callTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets a transparent highlight colour so the tapped span is not left shaded after the click.
     */
    private void avoidHintColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }
}
