/*
 * Validates a six-digit code field, colouring the text and enabling or disabling an optional
 * button and label. The constructor applies the check to whatever text the field already holds,
 * and onTextChanged repeats it after each change. Exactly six ASCII digits gives black text, a
 * clickable white label and the interactive button tint. Empty, shorter, longer or non-digit input
 * gives the colour #FFDD2C00, a black non-clickable label and a non-clickable button. The label
 * and error layout come from setters, so onTextChanged touches them only once those have been
 * called.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;

public class CodeValidationWatcher implements TextWatcher {
    private EditText editText;
    private Button button;
    private TextView label;
    /**
     * Optional; when set, its error is cleared as soon as the field holds any text.
     */
    private TextInputLayout errorLayout;

    public CodeValidationWatcher(EditText editText) {
        this.editText = editText;

        // Reads the field's current contents, so creating the watcher after the field is filled
        // restyles the text at once.
        String digits = editText.getText().toString();
        if (digits.equals("")) {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
            if (button != null) {
                button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                button.setClickable(false);
            }
            if (label != null) {
                label.setTextColor(Color.parseColor("#000000"));
                label.setClickable(false);
            }
        }
        else if (digits.length() == 6) {
            if (digits.matches("[0-9]+")) {
                editText.setTextColor(Color.parseColor("#000000"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(true);
                }
                if (label != null) {
                    label.setTextColor(Color.parseColor("#FFFFFF"));
                    label.setClickable(true);
                }
            }
            else {
                editText.setTextColor(Color.parseColor("#FFDD2C00"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(false);
                }
                if (label != null) {
                    label.setTextColor(Color.parseColor("#000000"));
                    label.setClickable(false);
                }
            }
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
            if (button != null) {
                button.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
                button.setClickable(false);
            }
            if (label != null) {
                label.setTextColor(Color.parseColor("#000000"));
                label.setClickable(false);
            }
        }
    }

    /**
     * Stored only; nothing is cleared until the next text change that leaves non-empty text.
     */
    public void setErrorLayout(TextInputLayout errorLayout) {
        this.errorLayout = errorLayout;
    }

    /**
     * Stored only; the label's style changes on the next text change, not here.
     */
    public void setLabel(TextView label) {
        this.label = label;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
        String digits = editText.getText().toString();

        // Example: "12345" fails the length test and "123456" passes. The empty case is tested
        // first and gets the same invalid styling as any other failure.
        if (digits.equals("")) {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
            if (button != null) {
                button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                button.setClickable(false);
            }
            if (label != null) {
                label.setTextColor(Color.parseColor("#000000"));
                label.setClickable(false);
            }
        }
        else if (digits.length() == 6) {
            if (digits.matches("[0-9]+")) {
                editText.setTextColor(Color.parseColor("#000000"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(true);
                }
                if (label != null) {
                    label.setTextColor(Color.parseColor("#FFFFFF"));
                    label.setClickable(true);
                }
            }
            else {
                editText.setTextColor(Color.parseColor("#FFDD2C00"));
                if (button != null) {
                    button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(false);
                }
                if (label != null) {
                    label.setTextColor(Color.parseColor("#000000"));
                    label.setClickable(false);
                }
            }
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
            if (button != null) {
                button.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
                button.setClickable(false);
            }
            if (label != null) {
                label.setTextColor(Color.parseColor("#000000"));
                label.setClickable(false);
            }
        }

        // The error is cleared on the first typed character, not only on a valid code, and this
        // class never sets it again; emptying the field leaves it cleared.
        if (digits.length() > 0 && errorLayout != null){
            errorLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}
