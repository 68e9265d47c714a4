/*
 * Header row that shows a close-up map of one place with a marker and opens a full map screen when
 * tapped. bindLocation parses the bean's coordinates, centres the map at zoom 18, hides the zoom
 * buttons and wires the container click to openMapDetail. openMapDetail works only after
 * setFragment has supplied the hosting MapTopicFragment. The host also forwards onCreate,
 * onResume, onPause, onSaveInstanceState and onDestroy, so the embedded map view follows the
 * screen's lifecycle.
 */
package com.yixia.map.holder;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.yixia.map.bean.MapLocationBean;
import com.yixia.map.ui.MapFragment;
import com.yixia.map.ui.MapTopicFragment;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class MapTopHolder extends BaseHolder {
    private MapView mapView;
    private View mapContainer;
    private MapTopicFragment fragment;

    @Override
    public void bindData(Object data) {
        bindLocation((MapLocationBean)data);
    }

    public MapTopHolder(ViewGroup container) {
        super(container, R.layout.mp_map_header_map);
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.mpserarch_map_top_map);
        mapContainer = findViewById(R.id.map_container);
    }

    public void bindLocation(final MapLocationBean LocationBean) {
        if (LocationBean != null) {
            // Coordinates arrive as strings, and parseDouble throws on a null or non-numeric
            // value.
            double lat = Double.parseDouble(LocationBean.getLat());
            double lon = Double.parseDouble(LocationBean.getLng());
            AMap amap = mapView.getMap();
            final LatLng latLng = new LatLng(lat, lon);
            mapView.getMap().moveCamera(CameraUpdateFactory
                    .newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 18.0F)));
            mapView.getMap().getUiSettings()
                    .setZoomControlsEnabled(false);
            // Clearing before adding means a rebind of the same holder leaves a single marker,
            // placed at the newest location.
            amap.clear();
            amap.addMarker(new MarkerOptions().position(latLng).title(LocationBean.getTitle()).draggable(false));
            // The listener captures this bean and point, so each later bind replaces it with the
            // new location.
            mapContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapDetail(latLng,LocationBean);
                }
            });
        }
    }

    private void openMapDetail(LatLng latLng,MapLocationBean LocationBean){
        CameraPosition cameraPosition = null;
        // If setFragment was never called, a tap does nothing.
        if(fragment != null){
            cameraPosition = new CameraPosition.Builder().target(latLng).zoom(18).bearing(0).tilt(30).build();
            AMapOptions aMapOptions = new AMapOptions();
            aMapOptions.zoomGesturesEnabled(true);
            aMapOptions.scrollGesturesEnabled(true);
            aMapOptions.zoomControlsEnabled(false);
            aMapOptions.camera(cameraPosition);
            MapFragment mapFragment = new MapFragment();
            Bundle bundle = new Bundle();
            // The options are written to a Parcel and stored as raw bytes under MapOptions. If
            // writing throws, the error is printed and the bundle simply lacks that key. The
            // parcel is recycled in either case.
            Parcel parcel = Parcel.obtain();
            try {
                aMapOptions.writeToParcel(parcel, 0);
                bundle.putByteArray("MapOptions", parcel.marshall());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                parcel.recycle();
            }
            // Title and coordinates are stored as strings under the keys title, lng and lat.
            // MapFragment reads them back and passes the whole bundle on to MapPinFragment.
            bundle.putString("title",LocationBean.getTitle());
            bundle.putString("lng",""+LocationBean.getLng());
            bundle.putString("lat",""+LocationBean.getLat());
            mapFragment.setArguments(bundle);
            fragment.start(mapFragment);
        }
    }

    /**
     * Each forwarding method does nothing until initView has found the map view.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle bundle){
        if(mapView != null){
            mapView.onSaveInstanceState(bundle);
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
    public void setFragment(MapTopicFragment fragment){
        this.fragment = fragment;
    }
}
