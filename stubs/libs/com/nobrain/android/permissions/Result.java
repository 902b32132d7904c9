// Stand-in for com.nobrain.android.permissions (not served): dispatches a permission request's answer to the actions put for its code.
package com.nobrain.android.permissions;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Result {
    public interface Action0 {
        void call();
    }

    public interface Action1 {
        void call(String[] hasPermissions, String[] noPermissions);
    }

    private final Map<Integer, String[]> permissions = new HashMap<>();
    private final Map<Integer, Action0> granted = new HashMap<>();
    private final Map<Integer, Action1> denied = new HashMap<>();

    Result() {
    }

    public Result addPermissions(int requestCode, String... permissions) {
        this.permissions.put(requestCode, permissions);
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        this.granted.put(requestCode, granted);
        this.denied.put(requestCode, denied);
        return this;
    }

    /** Action0 when every permission added for the code was granted; else Action1(granted, denied). A permission absent from the answer counts as denied. */
    public void result(int requestCode, String[] permissions, int[] grantResults) {
        String[] wanted = this.permissions.get(requestCode);
        if (wanted == null) {
            return;
        }
        List<String> has = new ArrayList<>();
        List<String> no = new ArrayList<>();
        for (String p : wanted) {
            int i = 0;
            while (i < permissions.length && !permissions[i].equals(p)) {
                i++;
            }
            if (i < permissions.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                has.add(p);
            } else {
                no.add(p);
            }
        }
        if (no.isEmpty()) {
            granted.get(requestCode).call();
        } else {
            denied.get(requestCode).call(has.toArray(new String[0]), no.toArray(new String[0]));
        }
    }
}
