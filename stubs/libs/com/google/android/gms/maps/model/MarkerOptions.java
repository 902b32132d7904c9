// Stand-in for Google Play services maps (the Play services app is not on this machine): a marker's options (nothing is drawn).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
