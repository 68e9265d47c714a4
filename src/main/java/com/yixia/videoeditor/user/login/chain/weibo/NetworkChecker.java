/*
 * Rejects work when offline: canHandle returns true only when the network is unavailable, and
 * convert shows the network error toast and returns null.
 */
package com.yixia.videoeditor.user.login.chain.weibo;

import android.content.Context;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

/**
 * 网络检测处理器
 */
public class NetworkChecker extends AbstractHandler {

    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Object param) {
        return !NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public Object convert(Object param) {
        ToastUtils.showShort(R.string.networkerror);
        return null;
    }
}
