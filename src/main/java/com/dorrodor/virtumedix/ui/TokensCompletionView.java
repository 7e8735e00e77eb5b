/*
 * A token input whose tokens are plain strings: defaultObject makes the typed text itself the
 * token, and getViewForObject inflates R.layout.token and shows that string in its name TextView.
 */
package com.dorrodor.virtumedix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;
import com.virtumedix.videodoc.gbr.R;

public class TokensCompletionView extends TokenCompleteTextView {

    public TokensCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Object o) {
        // The cast assumes every token is a String, which holds for tokens made by defaultObject;
        // any other object throws ClassCastException.
        String t = (String)o;
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the layout its params from the parent
        // without adding it there.
        LinearLayout view = (LinearLayout)l.inflate(R.layout.token, (ViewGroup)getParent(), false);
        ((TextView)view.findViewById(R.id.name)).setText(t);

        return view;
    }

    @Override
    protected Object defaultObject(final String s) {
        return s;
    }
}
