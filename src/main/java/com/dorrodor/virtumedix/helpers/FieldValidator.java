/*
 * Holds the single static email check: a null field or one with null text fails, and otherwise the
 * raw text must be non-empty and match Patterns.EMAIL_ADDRESS in full.
 */
package com.dorrodor.virtumedix.helpers;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks form fields before a request is sent.
 */
public class FieldValidator {

    /**
     * True when the field holds a well-formed email address. The text is checked as it stands in
     * the field, untrimmed, so an empty field or one with surrounding spaces is not valid.
     */
    public static boolean isValid(EditText field) {
        if (field == null || field.getText() == null) {
            return false;
        }
        String text = field.getText().toString();
        return !text.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
