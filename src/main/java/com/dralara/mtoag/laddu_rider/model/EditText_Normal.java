package com.dralara.mtoag.laddu_rider.model;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's plain edit text, used in layouts.
 */
public class EditText_Normal extends AppCompatEditText {
    public EditText_Normal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
