/*
 * Shows a map with one fixed marker whose position and title come from the fragment's arguments.
 * Every lifecycle, visibility, animation and back-press callback is also handed to a
 * FragmentDelegate, which lets the fragment-manager library drive this fragment like its other
 * pages. newInstance only stores serialized map options in the arguments under "MapOptions".
 * Callers must add "lat", "lng" and "title" string entries before the view is created, because
 * onViewCreated reads them to place the marker.
 */
package com.yixia.map.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;

import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.yixia.fragmentmanager.FragmentDelegate;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.fragmentmanager.anim.FragmentAnimator;

public class MapPinFragment extends SupportMapFragment implements FragmentHolder {
    /**
     * Bound to this fragment at construction; each FragmentHolder method below returns it or
     * forwards to it.
     */
    final FragmentDelegate delegate = new FragmentDelegate(this);
    /**
     * Stays null until onAttach copies the activity from the delegate.
     */
    protected FragmentActivity activity;
    /**
     * Held as strings and filled from the arguments in onViewCreated; lat and lng are parsed to
     * doubles only when the marker is placed.
     */
    private String lat, lng, title;

    public static MapPinFragment newInstance() {
        return newInstance(new AMapOptions());
    }

    /**
     * Marshals the options through a pooled Parcel into a byte array under "MapOptions". If
     * writing throws, the stack trace is printed and the key is simply absent. The finally block
     * returns the Parcel to the pool on both paths.
     */
    public static MapPinFragment newInstance(AMapOptions options) {
        MapPinFragment fragment = new MapPinFragment();
        Bundle args = new Bundle();
        Parcel parcel = Parcel.obtain();
        try {
            options.writeToParcel(parcel, 0);
            args.putByteArray("MapOptions", parcel.marshall());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public FragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate.onAttach(activity);
        // Read after delegate.onAttach, because the delegate captures the activity during that
        // call.
        this.activity = delegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // lat and lng must be decimal strings such as "30.5"; parseDouble throws on null or
        // non-numeric text, so both keys must be present.
        if (getArguments() != null) {
            lat = getArguments().getString("lat");
            lng = getArguments().getString("lng");
            title = getArguments().getString("title");
        }

        double dLat = Double.parseDouble(lat);
        double dLng = Double.parseDouble(lng);
        LatLng latLng = new LatLng(dLat, dLng);
        // Runs after super.onViewCreated so the map is available. Marking the marker not draggable
        // keeps it at the parsed coordinate.
        getMap().addMarker(new MarkerOptions().position(latLng).title(title).draggable(false));

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The delegate chooses the transition animation, so FragmentAnimator settings apply
        // instead of the nextAnim resource.
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // The delegate tears down before super, while the view still exists; onDestroy below uses
        // the same order.
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        delegate.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Has no super call; the delegate is the only handler of enter-animation completion and
        // lazy initialization.
        delegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // 推荐在这里初始化View
        delegate.onLazyInitView(savedInstanceState);

    }

    /**
     * 可做类似IOS中ViewController的viewWillAppear()
     */
    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }

    /**
     * 可做类似IOS中ViewController的viewWillDisappear()
     */
    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }

    /**
     * 是否可见
     */
    @Override
    public final boolean isSupportVisible() {
        // Final, so subclasses cannot report visibility that differs from the delegate's tracked
        // state.
        return delegate.isSupportVisible();
    }

    /**
     * 自定义入栈动画, 必须返回一个动画集FragmentAnimator
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        // The return value tells the fragment manager whether this fragment consumed the back
        // press.
        return delegate.onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Results delivered by the fragment-manager library reach the delegate unchanged.
        delegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewBundle(Bundle args) {
        delegate.onNewBundle(args);
    }

}
