package com.dradenix.mjweather.me.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Formats a phone number as it is typed into groups of 3, 4 and 4 digits separated by spaces. It
 * enables the next button only at 13 characters (11 digits plus two spaces) and shows the clear
 * button while the text is non-empty.
 */
public class PhoneTextWatcher implements TextWatcher {
    private EditText phoneEditText;
    private View nextButton;
    private ImageView clearButton;

    public PhoneTextWatcher(EditText phoneEditText, View nextButton, ImageView clearButton) {
        this.phoneEditText = phoneEditText;
        this.nextButton = nextButton;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A count of 1 means one character was inserted. Deletions have a count of 0, so
        // backspacing over a space does not add it back. For example, "138" becomes "138 " and
        // "138 1234" becomes "138 1234 ".
        if (count == 1) {
            final int len = s.toString().length();
            if (len == 3 || len == 8) {
                phoneEditText.setText(s + " ");
                // After setText the cursor is placed back at the end of the text, so typing can
                // continue after the new space.
                phoneEditText.setSelection(phoneEditText.getText().toString().length());
            }
        }

        final int len = s.toString().length();
        // 13 characters is 11 digits plus the two inserted spaces; any other length disables the
        // next button.
        if (len == 13) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

        if (len > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
