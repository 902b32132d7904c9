/*
 * Builds, but does not show, a confirmation dialog whose positive button opens the dialer with 112
 * filled in; cancel only dismisses it, and the caller shows the returned dialog.
 */
package com.dralara.mtoag.laddu_rider.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ladducab.laddurider.R;

/**
 * The SOS dialog: opens the dialer with the emergency number 112.
 */
public class Sos_Dialog {
    public static android.app.Dialog SOS_Layout(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.lbl_sos)
                .setMessage("Call the emergency number 112?")
                .setPositiveButton("Call 112", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the number, so no call permission is needed
                        // and the user still places the call.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:112")));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
