// Stand-in for AMap location's client over Android's LocationManager (Robolectric's shadow is the
// device) and Geocoder; fixes, and error 12 without the permission, go to the listener on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Fixes come straight from Android's location providers, in those providers' coordinates. AMap's
 * client instead positions through AMap's own service and reports GCJ-02 coordinates in mainland
 * China.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocation lastLocation;
    private boolean started;
    private volatile AMapLocationListener listener;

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

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                started = true;
            }
        } catch (SecurityException e) {
            started = false;
            deliver(new AMapLocation(12, "缺少定位权限"));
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

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    private void keep(final AMapLocation location) {
        if (!option.needAddress || !Geocoder.isPresent()) {
            lastLocation = location;
            deliver(location);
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
                deliver(location);
            }
        }.start();
    }

    private void deliver(final AMapLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(location);
                }
            }
        });
    }
}
