/*
 * An EditText that consumes the back key before the soft keyboard handles it.
 */
package com.dorrodor.virtumedix.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ChatEditText extends EditText {
    Context contxt;
    public ChatEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        contxt = context;
    }

    /**
     * Returning true for KEYCODE_BACK stops the input method from acting on back; super is never
     * called, so other keys return false.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        else return false;
    }
}
