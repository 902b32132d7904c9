// Stand-in for Google Play services maps (the Play services app is not on this machine): where the camera points.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
