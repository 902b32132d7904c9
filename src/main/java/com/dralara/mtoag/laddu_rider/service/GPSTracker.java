package com.dralara.mtoag.laddu_rider.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from LocationManager; 0,0 when there is none.
 */
public class GPSTracker {
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when the GPS or the network provider is switched on. */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        Location location = lastFix();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastFix();
        return location == null ? 0 : location.getLongitude();
    }

    private Location lastFix() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // Location permission not granted: no fix.
        }
        return null;
    }
}
