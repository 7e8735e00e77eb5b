/*
 * Styles an optional label by the length of a text field: with two or more characters it turns
 * white and clickable, otherwise it takes #8CC7F3 and is not clickable. Only onTextChanged reads
 * the text, so the label keeps its initial style until the first edit.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class TextLengthColorWatcher implements TextWatcher {
    private EditText editText;
    private TextView label;

    public TextLengthColorWatcher(EditText editText) {
        this.editText = editText;

        if (label != null) {
            label.setTextColor(Color.parseColor("#8CC7F3"));
            label.setClickable(false);
        }
    }

    /**
     * Applies the inactive style straight away, whatever the field already holds. A field filled
     * before this call leaves the label inactive until its text changes.
     */
    public void setLabel(TextView label) {
        this.label = label;

        if (this.label != null) {
            this.label.setTextColor(Color.parseColor("#8CC7F3"));
            this.label.setClickable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
        String digits = editText.getText().toString();

        if (digits.equals("")) {
            if (label != null) {
                label.setTextColor(Color.parseColor("#8CC7F3"));
                label.setClickable(false);
            }
        }
        else {
            // Example: "a" keeps the label inactive, while "ab" enables it.
            if (digits.length() > 1) {
                if (label != null) {
                    label.setTextColor(Color.parseColor("#FFFFFF"));
                    label.setClickable(true);
                }
            }
            else {
                if (label != null) {
                    label.setTextColor(Color.parseColor("#8CC7F3"));
                    label.setClickable(false);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
