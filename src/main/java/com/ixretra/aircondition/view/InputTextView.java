package com.ixretra.aircondition.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A one-line text field wrapped in a layout, so screens reach the field through getEditText and
 * read its trimmed text with getTextString.
 */
public class InputTextView extends LinearLayout {

    private EditText mEditText;

    public InputTextView(Context context) {
        this(context, null);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        // A single-line field, so Enter does not put a line break into the text.
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** The text without its outer white space. */
    public String getTextString() {
        // E.g. "  abc " gives "abc"; text of only spaces gives "".
        return mEditText.getText().toString().trim();
    }

    /**
     * The text is set as given; only getTextString trims.
     */
    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }
}
