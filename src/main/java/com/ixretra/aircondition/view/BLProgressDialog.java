/*
 * Provides a centered loading dialog that outside touches cannot dismiss, built only through the
 * createDialog factories, with an optional message line. toastShow turns the same dialog into a
 * result notice. It hides the progress bar, shows a state icon and message, allows outside-touch
 * dismissal, and dismisses itself after 1500 ms.
 */
package com.ixretra.aircondition.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.aircondition.R;

public class BLProgressDialog extends Dialog {

    /**
     * Constructors are private, so dialogs come from createDialog with the theme and content view
     * set.
     */
    private BLProgressDialog(Context context) {
        super(context);
    }

    private BLProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static BLProgressDialog createDialog(Context context) {
        return createDialog(context, null);
    }

    public static BLProgressDialog createDialog(Context context, String msg) {
        BLProgressDialog dialog = new BLProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.bl_progress_layout);
        // Gravity is written straight into the window attributes object.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        // A null or empty message leaves the message view in whatever state the layout declares.
        if (!TextUtils.isEmpty(msg)) {
            TextView messageText = (TextView) dialog.findViewById(R.id.message);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(msg);
        }
        return dialog;
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static BLProgressDialog createDialog(Context context, int msg) {
        return createDialog(context, context.getString(msg));
    }

    /**
     * Looks up views from the content view, so it relies on the dialog having been built by
     * createDialog.
     */
    public void toastShow(String msg, int resource) {
        setCanceledOnTouchOutside(true);
        TextView messageText = (TextView) findViewById(R.id.message);
        ImageView stateIcon = (ImageView) findViewById(R.id.state_icon);
        View progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(msg);
        stateIcon.setImageResource(resource);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }

}
