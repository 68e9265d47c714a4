/*
 * Full-screen map page opened from the map header. It reads lat, lng and title from its arguments,
 * sets the title-bar text and back button, and hosts a MapPinFragment in its root container,
 * handing it the same arguments.
 */
package com.yixia.map.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;

public class MapFragment extends BaseTitleBarFragment implements View.OnClickListener {
    private ImageView backButton;//返回
    private TextView titleView;//标题title
    private String latitude;
    private String longitude;
    private String titleText;


    /**
     * The title bar stays fixed; its header layout supplies the back button and title view that
     * onViewCreated looks up.
     */
    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mp_map_header_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mp_topic_map_fragment_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null){
            latitude = getArguments().getString("lat");
            longitude = getArguments().getString("lng");
            titleText = getArguments().getString("title");
        }

        backButton = (ImageView) view.findViewById(R.id.mp_topic_header_back);
        titleView = (TextView) view.findViewById(R.id.mp_topic_header_title);
        titleView.setText(titleText);
        backButton.setOnClickListener(this);

        AMapOptions aMapOptions = new AMapOptions();
        aMapOptions.zoomGesturesEnabled(false);
        aMapOptions.scrollGesturesEnabled(false);

        double lat = Double.parseDouble(latitude);
        double lon = Double.parseDouble(longitude);
        LatLng latLng = new LatLng(lat, lon);
        aMapOptions.camera(new CameraPosition.Builder().target(latLng).zoom(18).bearing(0).tilt(30).build());

        // The child fragment receives the very same arguments Bundle, so it sees the MapOptions
        // bytes, title and coordinates that MapTopHolder stored.
        MapPinFragment mapPinFragment = MapPinFragment.newInstance();
        mapPinFragment.setArguments(getArguments());
        loadRootFragment(R.id.mp_topic_fragment_rootview, mapPinFragment);
    }

    /**
     * Only the header back button is handled; it pops this fragment to return to the previous
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mp_topic_header_back) {
            pop();
        }
    }
}
