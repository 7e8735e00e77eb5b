/*
 * An EditText whose hint is the address_line2 text of the shared VMApplication.label; every
 * constructor calls refreshHint after super, so the hint is applied whether the view is built in
 * code or inflated from a layout.
 */
package com.dorrodor.virtumedix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorrodor.virtumedix.VMApplication;

public class AddressLine2EditText extends EditText {
    public AddressLine2EditText(Context context) {
        super(context);
        refreshHint();
    }

    public AddressLine2EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHint();
    }

    public AddressLine2EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHint();
    }


    /**
     * Reads the static label at call time, so a later label change shows only if this is called
     * again; when label or its address_line2 is null the existing hint stays.
     */
    public void refreshHint() {
        if (VMApplication.label != null && VMApplication.label.address_line2 != null) {
            setHint(VMApplication.label.address_line2);
        }
    }
}
