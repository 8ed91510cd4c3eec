/*
 * Provides one shared helper that picks a coarse, low-power location provider from the system
 * LocationManager. It uses that provider to read the last known fix and to start or stop periodic
 * updates for a caller's listener. The provider is chosen in the constructor. getLastKnownLocation
 * chooses again whenever the earlier choice was null, so a provider enabled later can still be
 * found, while startLocationUpdates uses whatever choice is current.
 */
package com.melvivik.powerschool.android.config.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationUtil {

    /**
     * Created lazily by getInstance; later calls return this instance and ignore their Context
     * argument.
     */
    private static LocationUtil singeltonInstance;

    LocationManager locationManager;
    private String locationProvider;

    /**
     * Zero means updates are not held back by distance moved, only by the interval.
     */
    private static float LOCATION_UPDATE_DISTANCE_METERS = 0;
    /**
     * 300000 ms is five minutes between updates.
     */
    private static int LOCATION_UPDATE_INTERVAL_MILLISECONDS = 300000;

    public static LocationUtil getInstance(final Context context) {

        if (singeltonInstance == null) {

            singeltonInstance = new LocationUtil(context);
        }

        return singeltonInstance;
    }

    private LocationUtil(final Context context) {

        /*
         * NOTE:  There is no need to keep the Context in the singleton.
         * The context is only needed to retrieve the LocationManager.
         */
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        initLocationProvider();

    }

    public Location getLastKnownLocation() {

        Location lastKnownLocation = null;

        if (locationProvider == null) {

            initLocationProvider();
        }

        // Checked again here because the provider can be disabled after it was chosen; the result
        // stays null in that case, and also when the provider has no cached fix.
        if ( (locationProvider != null) && (locationManager.isProviderEnabled(locationProvider)) ) {

            lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
        }

        return lastKnownLocation;
    }

    /**
     * getBestProvider with enabledOnly true returns only an enabled provider, or null when none
     * fits, which leaves locationProvider null.
     */
    private synchronized void initLocationProvider() {

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        locationProvider = locationManager.getBestProvider(criteria, true);
    }


    /*
     * Starts delivering location updates to the given listener
     */
    public void startLocationUpdates(final LocationListener locationListener) {

        // With no provider this returns without registering, so the listener receives nothing.
        if (locationProvider != null) {

            locationManager.requestLocationUpdates(locationProvider, LOCATION_UPDATE_INTERVAL_MILLISECONDS, LOCATION_UPDATE_DISTANCE_METERS, locationListener);
        }
    }

    /*
     * Stops delivering location updates to the given listener
     */
    public void stopLocationUpdates(final LocationListener locationListener) {

        locationManager.removeUpdates(locationListener);
    }
}
