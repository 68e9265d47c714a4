// Stand-in for AMap's camera move (the plain map view draws no camera).
package com.amap.api.maps2d;

public class CameraUpdate {
}
