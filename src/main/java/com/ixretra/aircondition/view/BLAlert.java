package com.ixretra.aircondition.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Message and text-entry alerts. Each method shows the dialog and returns it. Buttons are given
 * as texts; an empty text leaves that button out.
 */
public class BLAlert {

    /** Told which button was chosen: 0 the first, 1 the second. */
    public interface OnAlertSelectId {
        /**
         * Called at most once per alert: a button press dismisses the dialog without cancelling
         * it.
         */
        void onClick(int whichButton);
    }

    /** Told the text of the entry alert when it is confirmed or cancelled. */
    public interface BLEditDialogOnClickListener {
        /**
         * Receives the trimmed text.
         */
        void onClick(String text);

        /**
         * Receives the text exactly as typed, untrimmed.
         */
        void onClickCancel(String text);
    }

    private BLAlert() {
    }

    /**
     * An alert with a title (none when empty), a message and up to two buttons. Cancelling it
     * (back key, a tap outside) counts as the second choice, 1.
     */
    public static Dialog showCustomeAlert(Context context, String title, String message, String firstButton,
                                          String secondButton, final OnAlertSelectId alertDo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(firstButton)) {
            builder.setPositiveButton(firstButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    select(alertDo, 0);
                }
            });
        }
        if (!TextUtils.isEmpty(secondButton)) {
            builder.setNegativeButton(secondButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    select(alertDo, 1);
                }
            });
        }
        // Back and outside taps count as the second button even when that button is left out.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                select(alertDo, 1);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** The same alert as showCustomeAlert, for callers that give it a title. */
    public static Dialog showAlert(Context context, String title, String message, String firstButton,
                                   String secondButton, OnAlertSelectId alertDo) {
        return showCustomeAlert(context, title, message, firstButton, secondButton, alertDo);
    }

    /**
     * An alert asking for a text of at most maxLength characters under the message; the confirm
     * button hands the trimmed text on, cancelling hands on what was typed.
     */
    public static Dialog showEditAlert(Context context, String title, int maxLength, String message, String confirm,
                                       String cancel, final BLEditDialogOnClickListener listener) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        // The filter cuts input beyond maxLength, including pasted text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setView(editText);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(editText.getText().toString().trim());
                }
            }
        });
        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Routes the cancel button through the cancel listener, so the button, the back
                // key and an outside tap all call onClickCancel in one place.
                dialog.cancel();
            }
        };
        builder.setNegativeButton(cancel, cancelClick);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClickCancel(editText.getText().toString());
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * A null listener is allowed; the choice is then dropped.
     */
    private static void select(OnAlertSelectId alertDo, int which) {
        if (alertDo != null) {
            alertDo.onClick(which);
        }
    }
}
