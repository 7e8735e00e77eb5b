/*
 * An EditText for a city that is always single-line and takes its hint from the city text of the
 * shared VMApplication.label; every constructor calls refreshHint after super.
 */
package com.dorrodor.virtumedix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorrodor.virtumedix.VMApplication;

public class CityEditText extends EditText {
    public CityEditText(Context context) {
        super(context);
        refreshHint();
    }

    public CityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHint();
    }

    public CityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHint();
    }

    public void refreshHint() {
        // Runs before the label check, so the field is single-line even when no label is loaded.
        setSingleLine();
        if (VMApplication.label != null && VMApplication.label.city != null) {
            setHint(VMApplication.label.city);
        }
    }
}
