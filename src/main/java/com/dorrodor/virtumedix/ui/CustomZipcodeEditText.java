/*
 * A single-line zip code EditText whose hint comes from the zip_code text of the shared
 * VMApplication.label; every constructor calls refreshHint after super.
 */
package com.dorrodor.virtumedix.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorrodor.virtumedix.VMApplication;

public class CustomZipcodeEditText extends EditText {
    public CustomZipcodeEditText(Context context) {
        super(context);
        refreshHint();
    }

    public CustomZipcodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHint();
    }

    public CustomZipcodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHint();
    }

    public void refreshHint() {
        // Runs before the label check, so the field is single-line even when label or zip_code is
        // null.
        setSingleLine();
        if (VMApplication.label != null && VMApplication.label.zip_code != null) {
            setHint(VMApplication.label.zip_code);
            // "videodocGBR" is the build flavor name
            if ("videodocGBR".contains("virtumedix")){
                // This branch limits the field to five ems wide and to numeric input.
                setMaxEms(5);
                setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }
}
