// Stand-in for AMap's map options: gestures, zoom controls and the camera, written to a Parcel.
package com.amap.api.maps2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.CameraPosition;

public class AMapOptions implements Parcelable {
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean zoomControls = true;
    private CameraPosition camera;

    public AMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        return this;
    }

    public AMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        return this;
    }

    public AMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        return this;
    }

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(zoomGestures ? 1 : 0);
        dest.writeInt(scrollGestures ? 1 : 0);
        dest.writeInt(zoomControls ? 1 : 0);
        dest.writeInt(camera != null ? 1 : 0);
        if (camera != null) {
            dest.writeDouble(camera.target != null ? camera.target.latitude : 0);
            dest.writeDouble(camera.target != null ? camera.target.longitude : 0);
            dest.writeFloat(camera.zoom);
            dest.writeFloat(camera.tilt);
            dest.writeFloat(camera.bearing);
        }
    }
}
