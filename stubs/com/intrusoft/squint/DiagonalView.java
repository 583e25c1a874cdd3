package com.intrusoft.squint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the Squint library's diagonal image view: a plain view, only used as a field type. */
public class DiagonalView extends View {

    public DiagonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
