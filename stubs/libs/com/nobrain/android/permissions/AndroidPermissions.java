// Stand-in for com.nobrain.android.permissions (not served): entry points of the permission helper.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.Context;

public final class AndroidPermissions {
    private AndroidPermissions() {
    }

    public static Checker check(Context context) {
        return new Checker(context);
    }

    public static Result result() {
        return new Result();
    }

    public static Result result(Activity activity) {
        return new Result();
    }
}
