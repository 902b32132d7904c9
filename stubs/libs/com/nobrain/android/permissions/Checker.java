// Stand-in for com.nobrain.android.permissions (not served): tells whether permissions are granted; the caller's noPermissions action asks for them.
package com.nobrain.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class Checker {
    public interface Action0 {
        void call(String[] permissions);
    }

    public interface Action1 {
        void call(String[] permissions);
    }

    private final Context context;
    private String[] permissions = new String[0];
    private Action0 has;
    private Action1 no;

    Checker(Context context) {
        this.context = context;
    }

    public Checker permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Checker hasPermissions(Action0 action) {
        has = action;
        return this;
    }

    public Checker noPermissions(Action1 action) {
        no = action;
        return this;
    }

    /** Runs hasPermissions with all permissions when each is granted, else noPermissions with the missing ones. */
    public void check() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            has.call(permissions);
        } else {
            no.call(missing.toArray(new String[0]));
        }
    }
}
