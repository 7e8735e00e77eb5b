/*
 * Checks that a field holds between three and ten ASCII digits, colouring the text black when it
 * does and #FFDD2C00 otherwise. It also tints and enables an optional button to match. The
 * constructor runs the check once on the existing text, and onTextChanged repeats it on every
 * edit. The button comes from setButton and is skipped while unset.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.dorrodor.virtumedix.VMApplication;

public class DigitsLengthWatcher implements TextWatcher {
    private EditText editText;
    private Button button;

    public DigitsLengthWatcher(EditText editText) {
        this.editText = editText;

        String digits = this.editText.getText().toString();
        // Length is checked before content: "12" and "12345678901" fail on length alone, "12a"
        // passes the length test but fails the digit pattern, and "123" through "1234567890" pass.
        if ((digits.length() > 2) && (digits.length() <= 10)) {
            if (digits.matches("[0-9]+")) {
                this.editText.setTextColor(Color.parseColor("#000000"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(true);
                }
            }
            else {
                this.editText.setTextColor(Color.parseColor("#FFDD2C00"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(false);
                }
            }
        }
        else {
            this.editText.setTextColor(Color.parseColor("#FFDD2C00"));
            if (button != null) {
                button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                button.setClickable(false);
            }
        }
    }

    /**
     * Stored only; the button's tint and clickability update on the next text change.
     */
    public void setButton(Button button) {
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s, so the result always reflects the whole current
        // text.
        String digits = editText.getText().toString();

        // Same rule as the constructor; any change to the accepted range must be made in both
        // places.
        if ((digits.length() > 2) && (digits.length() <= 10)) {
            if (digits.matches("[0-9]+")) {
                editText.setTextColor(Color.parseColor("#000000"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(true);
                }
            }
            else {
                editText.setTextColor(Color.parseColor("#FFDD2C00"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(false);
                }
            }
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
            if (button != null) {
                button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                button.setClickable(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
