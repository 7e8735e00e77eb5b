/*
 * Colours a field black while it is empty or holds only ASCII digits, and #FFDD2C00 as soon as any
 * other character appears. The constructor applies this to the existing text and onTextChanged
 * applies it on every edit.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DigitsOnlyWatcher implements TextWatcher {
    private EditText editText;

    public DigitsOnlyWatcher(EditText editText) {
        this.editText = editText;

        String digits = editText.getText().toString();
        // Empty text counts as valid here, unlike in the zip and code watchers: "" and "042" stay
        // black, while "42a" does not.
        if (digits.equals("")) {
            editText.setTextColor(Color.parseColor("#000000"));
        }
        else if (digits.matches("[0-9]+")) {
            editText.setTextColor(Color.parseColor("#000000"));
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
        String digits = editText.getText().toString();

        if (digits.equals("")) {
            editText.setTextColor(Color.parseColor("#000000"));
        }
        else if (digits.matches("[0-9]+")) {
            editText.setTextColor(Color.parseColor("#000000"));
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
