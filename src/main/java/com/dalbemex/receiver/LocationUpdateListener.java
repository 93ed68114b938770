package com.dalbemex.receiver;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dalbemex.dankesharehotspot.service.ServiceHost;

/**
 * 把定位结果交给服务。
 */
public class LocationUpdateListener implements LocationListener {
    private final ServiceHost host;

    public LocationUpdateListener(ServiceHost host) {
        this.host = host;
    }

    @Override
    public void onLocationChanged(Location location) {
        host.onLocationUpdate(location);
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
