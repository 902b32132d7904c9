// Stand-in for Google Play services common (the Play services app is not on this machine): receives a pending result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
