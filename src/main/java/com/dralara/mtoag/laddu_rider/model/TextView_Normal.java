package com.dralara.mtoag.laddu_rider.model;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's plain text view, used in layouts.
 */
public class TextView_Normal extends AppCompatTextView {
    public TextView_Normal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
