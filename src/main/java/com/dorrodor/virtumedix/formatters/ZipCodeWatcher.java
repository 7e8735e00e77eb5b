/*
 * Marks a field valid only when it holds exactly five ASCII digits, colouring it black then and
 * #FFDD2C00 otherwise. The constructor checks the existing text and onTextChanged rechecks it
 * after every edit.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ZipCodeWatcher implements TextWatcher {
    private EditText editText;

    public ZipCodeWatcher(EditText editText) {
        this.editText = editText;

        String digits = editText.getText().toString();
        // Empty text is handled first but styled like any other invalid input.
        if (digits.equals("")) {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
        }
        else if (digits.length() == 5) {
            if (digits.matches("[0-9]+")) {
                editText.setTextColor(Color.parseColor("#000000"));
            }
            else {
                editText.setTextColor(Color.parseColor("#FFDD2C00"));
            }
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
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
        }
        else if (digits.length() == 5) {
            if (digits.matches("[0-9]+")) {
                editText.setTextColor(Color.parseColor("#000000"));
            }
            else {
                editText.setTextColor(Color.parseColor("#FFDD2C00"));
            }
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
