/*
 * A TextView whose text, not its hint, comes from the state entry of the shared
 * VMApplication.label; every constructor calls refreshState after super.
 */
package com.dorrodor.virtumedix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;

public class StateTextView extends TextView {
    public StateTextView(Context context) {
        super(context);
        refreshState();
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshState();
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshState();
    }

    public void refreshState() {
        // Overwrites any text set in the layout when the label has a state; otherwise the existing
        // text stays, and a later label change shows only if this is called again.
        if (VMApplication.label != null && VMApplication.label.state != null) {
            setText(VMApplication.label.state);
        }
    }
}
