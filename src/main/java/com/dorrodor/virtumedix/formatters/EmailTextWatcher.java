/*
 * Watches an email field and, on every text change, checks the text with FieldValidator.isValid,
 * colours it black or red and, once a button is attached, tints that button and sets whether it is
 * clickable. The constructor colours the field once for any text already in it. setButton must be
 * called after the constructor, and the button only follows the next onTextChanged, because
 * applyValidity skips the button while it is null.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.helpers.FieldValidator;

/**
 * Colors the email field black while its text is a well-formed email address and red otherwise.
 * A button set through setButton is enabled only while the address is well formed.
 */
public class EmailTextWatcher implements TextWatcher {
    private EditText editText;
    private Button button;

    /**
     * Colors the text already in the field, so a prefilled field starts in the right color.
     */
    public EmailTextWatcher(EditText editText) {
        this.editText = editText;
        applyValidity();
    }

    /**
     * As with the other watchers, the button takes its state from the next text change.
     */
    public void setButton(Button button) {
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        applyValidity();
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * The constructor and onTextChanged both call this, so the colour always matches the text as
     * it stands after a change. With no button attached, only the colour is set.
     */
    private void applyValidity() {
        // The same rule as the checks made before a request is sent.
        boolean valid = FieldValidator.isValid(editText);
        editText.setTextColor(Color.parseColor(valid ? "#000000" : "#FFDD2C00"));
        if (button != null) {
            // MULTIPLY tints the button's existing background drawable instead of replacing it.
            // setClickable(false) stops taps from being handled as clicks while the address is
            // invalid.
            button.getBackground().setColorFilter(valid ? VMApplication.interactiveColor : VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
            button.setClickable(valid);
        }
    }
}
