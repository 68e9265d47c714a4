// Stand-in for AMap's map controls: the plain map view has no controls to show.
package com.amap.api.maps2d;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
