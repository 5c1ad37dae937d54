package com.elladex.qutie.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Where the device is, from the platform LocationManager: between onStart and onStop it listens
 * to the GPS and network providers, and getLocation gives the latest fix heard or, before any,
 * the last one the providers know. Without a location permission there is no fix (null).
 */
public class GPSTracker implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the minimum time and distance between updates.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private Location mLocation;

    public GPSTracker(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean isPermitted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest fix heard since onStart, else the most recent last-known fix of the enabled
     * providers; null without permission or fix.
     */
    public Location getLocation() {
        // A fix heard since onStart is returned even if permission was withdrawn since, and it is
        // still kept after onStop.
        if (mLocation != null || mLocationManager == null || !isPermitted()) {
            return mLocation;
        }
        Location best = null;
        try {
            // Picks the newer of the two providers' last fixes by time, not the more accurate one.
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    Location location = mLocationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            // Permission may be withdrawn between isPermitted and the call.
            return null;
        }
        return best;
    }

    /**
     * Starts listening to the enabled providers.
     */
    public void onStart() {
        if (mLocationManager == null || !isPermitted()) {
            return;
        }
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // The main looper delivers onLocationChanged on the main thread, so onStart
                    // need not run on a thread with a looper.
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // permission withdrawn meanwhile: no updates
        }
    }

    /**
     * Stops listening.
     */
    public void onStop() {
        if (mLocationManager != null) {
            // Removes this listener from every provider at once.
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The latest fix replaces the stored one, whichever provider sent it.
        mLocation = location;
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
}
