/*
 * Validates a phone number field while inheriting the platform's phone-number formatting. The
 * constructor and onTextChanged each strip parentheses, spaces and hyphens from the field's text,
 * then accept it only when exactly ten ASCII digits remain. Accepted text is coloured black and an
 * optional button gets the interactive tint and is enabled. Anything else gets #FFDD2C00 and a
 * disabled button tinted secondary gray.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.dorrodor.virtumedix.VMApplication;

public class PhoneNumberValidationWatcher extends PhoneNumberFormattingTextWatcher {
    private EditText editText;
    private Button button;

    public PhoneNumberValidationWatcher(EditText editText) {
        super();

        this.editText = editText;

        // Example: "(555) 123-4567" becomes "5551234567", ten digits, and is accepted. "+1 555 123
        // 4567" becomes "+15551234567", twelve characters, and fails.
        String text = this.editText.getText().toString();
        text = text.replace("(", "");
        text = text.replace(")", "");
        text = text.replace(" ", "");
        text = text.replace("-", "");
        if (text.length() == 10) {
            if (text.matches("[0-9]+")) {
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

    /**
     * Stored only; tint and clickability follow on the next text change.
     */
    public void setButton(Button button) {
        this.button = button;
    }

    @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
        // Any separator other than the four stripped here, such as a dot or plus sign, stays in
        // the string and makes the check fail.
        String digits = editText.getText().toString();
        digits = digits.replace("(", "");
        digits = digits.replace(")", "");
        digits = digits.replace(" ", "");
        digits = digits.replace("-", "");

        if (digits.length() == 10) {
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
}
