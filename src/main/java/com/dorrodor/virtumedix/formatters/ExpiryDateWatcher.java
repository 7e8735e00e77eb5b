/*
 * Formats and validates an MM/YY expiry field as the user types. afterTextChanged colours the
 * text, then inserts or removes the slash based on how the length moved since the previous call.
 * It records the new length in previousLength and, for a complete five-character entry, marks a
 * month already past as invalid. The constructor only colours the existing text, and
 * previousLength starts at 0 regardless of it.
 */
package com.dorrodor.virtumedix.formatters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Calendar;

public class ExpiryDateWatcher implements TextWatcher {
    private EditText editText;
    /**
     * Length of the editable at the end of the last afterTextChanged call; the slash rules compare
     * against it to tell typing from deleting.
     */
    private int previousLength = 0;

    public ExpiryDateWatcher(EditText editText) {
        this.editText = editText;

        String text = this.editText.getText().toString();
        if (text.matches("(?:0[1-9]|1[0-2])/[0-9]{2}")) {
            editText.setTextColor(Color.parseColor("#000000"));
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Snapshot taken before any slash is inserted or removed below, so the colour and expiry
        // checks use the text as the user left it.
        String text = editText.getText().toString();

        if (text.matches("(?:0[1-9]|1[0-2])/[0-9]{2}")) {
            editText.setTextColor(Color.parseColor("#000000"));
        }
        else {
            editText.setTextColor(Color.parseColor("#FFDD2C00"));
        }

        // Second month digit typed: append the separator.
        if (previousLength == 1 && s.length() == 2) {
            s.append("/");
        }
        // Third digit typed without a separator: insert it.
        else if (previousLength == 2 && s.length() == 3) {
            String newText = text.substring(0,2) + "/" + text.substring(2,3);
            s.clear();
            s.append(newText);
        }
        // Character after the separator deleted: drop the separator.
        else if (previousLength == 4 && s.length() == 3) {
            s.replace(2, 2, "");
            String newText = s.toString().replace("/", "");
            s.clear();
            s.append(newText);
        }

        // Update the diff length.
        previousLength = s.length();

        // If the length is complete, check if contains only number and also check if the length is valid.
        if (!text.isEmpty() && previousLength == 5 && text.matches("(?:0[1-9]|1[0-2])/[0-9]{2}")) {
            String newText = text.replace("/", "");
            if (!newText.matches("^[0-9]{4}$")) {
                editText.setTextColor(Color.parseColor("#FFDD2C00"));
            }
            else {
                int month = Integer.parseInt(newText.substring(0, 2));
                int year = Integer.parseInt(newText.substring(2, 4));
                // Calendar.MONTH is zero-based.
                int monthNow = Calendar.getInstance().get(Calendar.MONTH) + 1;
                // Two-digit year so it compares with the YY part. For example, with current month
                // 6 and year 25, "05/25" takes the warning colour and "06/25" stays black.
                int yearNow = Calendar.getInstance().get(Calendar.YEAR) - 2000;

                if (year < yearNow) {
                    editText.setTextColor(Color.parseColor("#FFDD2C00"));
                }
                if (year == yearNow && monthNow > month) {
                    editText.setTextColor(Color.parseColor("#FFDD2C00"));
                }
            }
        }

    }
}
