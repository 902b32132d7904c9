package com.dralara.mtoag.laddu_rider.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.ladducab.laddurider.R;

/**
 * The "no internet" dialog. It is built but not shown; callers show it when it isn't showing.
 */
public class Dialog {
    public static AlertDialog noInternet(Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
