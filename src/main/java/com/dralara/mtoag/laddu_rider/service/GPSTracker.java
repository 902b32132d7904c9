package com.dralara.mtoag.laddu_rider.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's newest last known position from LocationManager, looked up once by canGetLocation() so
 * getLatitude() and getLongitude() give the same fix; 0,0 when there is none.
 */
public class GPSTracker {
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when the GPS or the network provider is switched on; looks up the fix the getters read. */
    public boolean canGetLocation() {
        location = lastFix();
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    private Location lastFix() {
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            // Location permission not granted: no fix.
        }
        return newest;
    }
}
