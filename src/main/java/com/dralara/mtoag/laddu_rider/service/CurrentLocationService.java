package com.dralara.mtoag.laddu_rider.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps the device's latest position in strlat and strlong while it runs (Splash starts it).
 */
public class CurrentLocationService extends Service implements LocationListener {
    public static double strlat, strlong;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    /** Each start asks again, so a permission granted since the last start takes effect. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        } catch (SecurityException e) {
            // Location permission not granted: the last values stay.
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        strlat = location.getLatitude();
        strlong = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
