/*
 * Toggles card-number layouts as the user types. Once the field holds at least two characters, it
 * shows the label and the non-Amex layout, switching to the Amex layout when the text starts with
 * 34 or 37. With fewer characters it only hides the label.
 */
package com.dorrodor.virtumedix.formatters;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class CardTypeWatcher implements TextWatcher {
    private EditText editText;
    private TextView label;
    private TextInputLayout nonAmexLayout;
    private TextInputLayout amexLayout;

    public CardTypeWatcher(EditText editText, TextInputLayout nonAmexLayout, TextInputLayout amexLayout, TextView label) {
        this.editText = editText;
        this.nonAmexLayout = nonAmexLayout;
        this.amexLayout = amexLayout;
        this.label = label;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = editText.getText().toString();

        // Example: "371" shows the Amex layout and "41" the non-Amex one. One character or none
        // hides the label but leaves both layouts as they were.
        if (digits.length() > 1) {
            label.setVisibility(View.VISIBLE);
            nonAmexLayout.setVisibility(View.VISIBLE);
            // Resetting to non-Amex first means that a number whose prefix is edited away from 34
            // or 37 falls back to the non-Amex layout.
            amexLayout.setVisibility(View.GONE);
            // Numbers starting with 34 or 37 switch to the Amex layout.
            if (digits.startsWith("34")) {
                nonAmexLayout.setVisibility(View.GONE);
                amexLayout.setVisibility(View.VISIBLE);
            }
            if (digits.startsWith("37")) {
                nonAmexLayout.setVisibility(View.GONE);
                amexLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            label.setVisibility(View.GONE);
        }

    }
}
