// Stand-in for Google Play services maps (the Play services app is not on this machine): map-ready callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
