// Stand-in for Google Play services maps (the Play services app is not on this machine): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {
}
