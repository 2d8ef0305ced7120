/*
 * Checks an input's length when its text changes and on isValid(): a length outside [min, max]
 * shows the message as the TextInputLayout's error. Setting an empty field empty again (the
 * screen filling in saved values) is no change.
 */
package com.calrevia.widget;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

public class InputValidator implements TextWatcher {

    private final TextInputLayout layout;
    private final int min, max, messageId;

    public InputValidator(TextInputLayout layout, int min, int max, int messageId) {
        this.layout = layout;
        this.min = min;
        this.max = max;
        this.messageId = messageId;
    }

    public boolean isValid() {
        int length = layout.getEditText().getText().length();
        boolean valid = length >= min && length <= max;
        layout.setError(valid ? null : layout.getContext().getString(messageId));
        return valid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (before > 0 || count > 0) {
            isValid();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
