/*
 * Loads the signed-in user's followed users and shows them as a recommendation list inside an
 * empty-chat layout. init inflates the layout into this LinearLayout and wires a RecyclerView to a
 * diff-enabled adapter. loadRecommendUserList sends an async request and reports its progress to
 * an optional FetcUserFollowCall listener. It also toggles ll_recommend: shown only for a
 * non-empty result, hidden for an empty list, a failure or no usable user. The listener must be
 * set before loading if it is to receive onStart.
 */
package io.rong.imkit.recommend;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;

import io.rong.imkit.R;
import io.rong.imkit.recommend.adapter.ChatRecommendUserAdapter;
import io.rong.imkit.recommend.api.UserSearchApi;

import java.util.List;

public class ChatEmptyView extends LinearLayout {
    /**
     * Optional listener; every callback below checks it for null, so loading works without one.
     */
    private FetcUserFollowCall   fetcUserFollowCall;
    /**
     * Becomes true when a request starts and is not cleared in this class, so it tells whether any
     * load has begun.
     */
    private boolean              isLoadRecommendUser = false;
    /**
     * Container of the recommendation list; it stays visible only while the last load returned
     * users.
     */
    private View                 ll_recommend;
    private RecyclerView         mRecyclerView;
    private Activity             activity;
    private ChatRecommendUserAdapter chatRecommendUserAdapter;

    public void setFetcUserFollowCall(FetcUserFollowCall fetcUserFollowCall) {
        this.fetcUserFollowCall = fetcUserFollowCall;
    }

    /**
     * Every constructor calls init, so the layout is inflated however the view is created.
     */
    public ChatEmptyView(Context context) {
        super(context);
        init(context);
    }

    public ChatEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化推荐关注界面
     */
    private void init(Context context) {
        // attachToRoot is true, so the returned view is this LinearLayout and the lookups below
        // search its new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.mpchat_empty_recommend_user, this, true);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(context));
        chatRecommendUserAdapter = new ChatRecommendUserAdapter();
        chatRecommendUserAdapter.setDiffCallBack(new SimpleDiffCallBack());
        mRecyclerView.setAdapter(chatRecommendUserAdapter);
        ll_recommend = rootView.findViewById(R.id.ll_recommend);
    }

    /**
     * 设置当前页面的activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoadRecommendUser() {
        return isLoadRecommendUser;
    }
    /**
     * 加载推荐用户列表
     */
    public void loadRecommendUserList() {
        // A request is sent only for a current user with a non-empty suid; otherwise the section
        // is hidden and the listener is not called.
        POUser poUser = UserManager.getInstance().getCurrentUser();
        if (poUser != null && !StringUtils.isEmpty(poUser.getSuid())) {
            ApiFactory.createClient()
                    .create(UserSearchApi.class)
                    .getUserFollow(1, 20, poUser.getSuid()).enqueue(new SimpleApiCall<BaseApiListData<UserSearchResult>>() {
                @Override
                public void onStart() {
                    isLoadRecommendUser = true;
                    if (fetcUserFollowCall != null) {
                        fetcUserFollowCall.onStart();
                    }
                }

                @Override
                public void onComplete(BaseApiListData<UserSearchResult> dataApiListData) throws Exception {
                    // An empty list is reported through onFail as an ApiException, so a listener
                    // sees "no users" the same way as a request failure.
                    if (dataApiListData.getList().size() > 0) {
                        if (fetcUserFollowCall != null) {
                            // The listener is told before the view changes; the same list is then
                            // passed to the adapter.
                            fetcUserFollowCall.onComplete(dataApiListData.getList());
                        }
                        ll_recommend.setVisibility(VISIBLE);
                        chatRecommendUserAdapter.notify(dataApiListData.getList());
                    } else {
                        if (fetcUserFollowCall != null) {
                            fetcUserFollowCall.onFail(new ApiException("无推荐用户"));
                        }
                        ll_recommend.setVisibility(GONE);
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    if (fetcUserFollowCall != null) {
                        fetcUserFollowCall.onFail(throwable);
                    }
                    // Any failure hides the section.
                    ll_recommend.setVisibility(GONE);
                }
            });
        } else {
            ll_recommend.setVisibility(GONE);
        }
    }

    /**
     * For each request, onStart is called first and then either onComplete with a non-empty list
     * or onFail.
     */
    public interface FetcUserFollowCall {
        void onStart();

        void onComplete(List<UserSearchResult> userSearchResultList);

        void onFail(Throwable throwable);
    }
}
