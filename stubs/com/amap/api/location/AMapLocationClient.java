// Stand-in for AMap location's client, over Android's LocationManager (under Robolectric its shadow
// is the device). getLastKnownLocation gives the last fix this client got, else the newest last
// known fix of Android's providers. startLocation asks the enabled providers for fixes (one, or
// repeated at the option's interval); with needAddress each fix gets its address from Android's
// Geocoder on a worker thread before it is kept.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocation lastLocation;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            keep(new AMapLocation(location));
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
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                started = true;
            }
        } catch (SecurityException e) {
            started = false;
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(updates);
        started = false;
    }

    public AMapLocation getLastKnownLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(false)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest == null ? null : new AMapLocation(newest);
    }

    /** No caller ever sets a listener on this client, so there is none to remove. */
    public void unRegisterLocationListener(AMapLocationListener listener) {
    }

    private void keep(final AMapLocation location) {
        if (!option.needAddress || !Geocoder.isPresent()) {
            lastLocation = location;
            return;
        }
        new Thread("AMapLocationClient-geocode") {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        location.setAddress(found.get(0));
                    }
                } catch (Exception e) {
                    // The fix is kept without its address.
                }
                lastLocation = location;
            }
        }.start();
    }
}
