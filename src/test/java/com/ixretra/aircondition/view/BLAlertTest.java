package com.ixretra.aircondition.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BLAlertTest {

    private final List<Object> chosen = new ArrayList<Object>();

    private final BLAlert.OnAlertSelectId record = new BLAlert.OnAlertSelectId() {
        @Override
        public void onClick(int whichButton) {
            chosen.add(whichButton);
        }
    };

    @Test
    public void buttonsAndCancelTellWhichChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlertDialog dialog = (AlertDialog) BLAlert.showCustomeAlert(activity, "", "Quit?", "Yes", "No", record);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog = (AlertDialog) BLAlert.showCustomeAlert(activity, "", "Quit?", "Yes", "No", record);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // One button only: backing out counts as the second choice.
        dialog = (AlertDialog) BLAlert.showAlert(activity, "Done", "Connected", "OK", "", record);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 1, 1]", chosen.toString());
    }

    @Test
    public void entryAlertHandsOnTheTrimmedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BLAlert.BLEditDialogOnClickListener listener = new BLAlert.BLEditDialogOnClickListener() {
            @Override
            public void onClick(String text) {
                chosen.add("ok:" + text);
            }

            @Override
            public void onClickCancel(String text) {
                chosen.add("cancel:" + text);
            }
        };
        AlertDialog dialog = (AlertDialog) BLAlert.showEditAlert(activity, "", 8, "Change the name to", "OK", "Cancel", listener);
        EditText field = findEditText(dialog);
        field.setText("  Bedroom air  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog = (AlertDialog) BLAlert.showEditAlert(activity, "", 8, "Change the name to", "OK", "Cancel", listener);
        findEditText(dialog).setText("Lounge");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At most 8 characters are taken: "  Bedroo" trimmed.
        assertEquals("[ok:Bedroo, cancel:Lounge]", chosen.toString());
    }

    private static EditText findEditText(AlertDialog dialog) {
        return find((ViewGroup) dialog.getWindow().getDecorView());
    }

    private static EditText find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
