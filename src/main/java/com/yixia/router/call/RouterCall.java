package com.yixia.router.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.yixia.router.manager.Address;

/**
 * One router method call: the resolved route and its Bundle. An Activity route called on the main thread
 * opens on the next turn of the main loop unless go(), needActForResult(), getIntent() or getV4Fragment()
 * took the call over first; a Fragment route never opens by itself.
 */
public class RouterCall {
    public static final String ROUTER_BUNDLE = "RouterBundle";

    private final Context context;
    private final String path;
    private final Address address;
    private final Bundle bundle;
    private final int flags;
    private int requestCode = -1;
    private Fragment fragment;
    private boolean takenOver;

    public RouterCall(Context context, String path, Address address, Bundle bundle, int flags) {
        this.context = context;
        this.path = path;
        this.address = address;
        this.bundle = bundle;
        this.flags = flags;
        if (isActivity() && Looper.myLooper() == Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!takenOver) {
                        try {
                            go();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private boolean isActivity() {
        return address != null && address.getTarget() != null
                && Activity.class.isAssignableFrom(address.getTarget());
    }

    /**
     * The route's parameters; the Activity gets them as the "RouterBundle" extra, a Fragment as its
     * arguments.
     */
    public Bundle getBundleData() {
        return bundle;
    }

    /**
     * The Intent that opens the route's Activity, or null when the route is not an Activity.
     */
    public Intent getIntent() {
        takenOver = true;
        if (!isActivity()) {
            return null;
        }
        Intent intent = new Intent(context, address.getTarget());
        intent.putExtra(ROUTER_BUNDLE, bundle);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The route's Fragment (one per call) with getBundleData() as its arguments, or null when the
     * route is not a support Fragment.
     */
    public Fragment getV4Fragment() {
        takenOver = true;
        if (fragment == null && address != null && address.getTarget() != null
                && Fragment.class.isAssignableFrom(address.getTarget())) {
            try {
                fragment = (Fragment) address.getTarget().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + address.getTarget().getName(), e);
            }
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * go() will start the Activity for a result under requestCode; resultCode is the result the
     * caller waits for, which the started screen sets itself.
     */
    public void needActForResult(int resultCode, int requestCode) {
        takenOver = true;
        this.requestCode = requestCode;
    }

    /**
     * Opens the route's Activity now (for a result when needActForResult was called from an
     * Activity). Throws when the path has no registered Activity.
     */
    public void go() throws Throwable {
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalArgumentException("No Activity registered for router path " + path);
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
