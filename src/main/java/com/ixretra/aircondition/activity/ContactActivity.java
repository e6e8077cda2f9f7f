/*
 * Contact screen with two phone, two email and two web text views, each of which hands a fixed
 * number or address to another app when tapped. Phone entries open the dialer, email entries open
 * a mail composer and web entries open a viewer for the page; nothing is kept or returned to this
 * activity. The views must be found before setListener attaches the handlers, which is the order
 * onCreate follows.
 */
package com.ixretra.aircondition.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class ContactActivity extends TitleActivity {
    private TextView phoneAUTextView;
    private TextView phoneNZTextView;
    private TextView mailAUTextView;
    private TextView mailNZTextView;
    private TextView webAUTextView;
    private TextView webNZTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        setTitle(R.string.str_about_us, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
    }

    private void findView() {
        phoneAUTextView = (TextView) findViewById(R.id.phone_au);
        phoneNZTextView = (TextView) findViewById(R.id.phone_nz);
        mailAUTextView = (TextView) findViewById(R.id.mail_au);
        mailNZTextView = (TextView) findViewById(R.id.mail_nz);
        webAUTextView = (TextView) findViewById(R.id.web_au);
        webNZTextView = (TextView) findViewById(R.id.web_nz);
    }

    private void setListener() {
        // Each handler builds a fresh intent on every tap, so nothing is shared between the six
        // listeners.
        phoneAUTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // ACTION_DIAL only fills the dialer with the number and leaves placing the call to
                // the user, so no call permission is needed.
                Intent aIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0400 000 000"));
                // FLAG_ACTIVITY_NEW_TASK starts the dialer as a new task instead of stacking it
                // inside this app's task.
                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(aIntent);
            }
        });

        phoneNZTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent aIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0800 000 000"));
                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(aIntent);
            }
        });

        mailAUTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email, and
                // the address becomes the recipient.
                Intent data=new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:care@vendor-au.example"));
                // startActivity throws ActivityNotFoundException when no app matches, and the
                // catch swallows it so the tap simply does nothing.
                try {
                    startActivity(data);
                } catch (ActivityNotFoundException e) {
                    // No email app is installed on the device.
                }
            }
        });

        mailNZTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent data=new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:care@vendor-nz.example"));
                try {
                    startActivity(data);
                } catch (ActivityNotFoundException e) {
                    // No email app is installed on the device.
                }
            }
        });

        webAUTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Uri uri = Uri.parse("https://www.vendor-au.example");
                // ACTION_VIEW on an https URI is handled by a browser, which opens the page in a
                // task of its own because of the flag.
                Intent aIntent = new Intent(Intent.ACTION_VIEW, uri);
                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(aIntent);
            }
        });

        webNZTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Uri uri = Uri.parse("https://www.vendor-nz.example");
                Intent aIntent = new Intent(Intent.ACTION_VIEW, uri);
                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(aIntent);
            }
        });
    }

    private void initView() {}
}
