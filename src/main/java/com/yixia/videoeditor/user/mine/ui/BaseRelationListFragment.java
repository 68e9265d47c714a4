/*
 * Base for a pull-to-refresh, paged list of users whose follow state stays in sync with the rest
 * of the app. onCreate reads the target suid from the arguments. onViewCreated registers for
 * relation events, builds the HTTP client and the UserRelationApi proxy, puts a FansAdapter inside
 * a WrapperAdapter with a load-more footer, and then calls loadData for the first page.
 * Pull-to-refresh resets page to 1 before calling loadData, and reaching the footer calls loadData
 * again. Subclasses supply loadData and bindEmptyState and share items, page, pageSize and
 * listCall with this class.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.my.PoFansBean;
import com.yixia.mpuser.R;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.user.mine.adapter.FansAdapter;
import com.yixia.videoeditor.user.mine.decoration.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseRelationListFragment extends BaseFragment implements View.OnClickListener, RelationHelper.FollowCallback {



    protected ApiClient requestManager;

    protected FansAdapter dataAdapter;

    protected MpPtrFrameLayout ptrLayout;

    protected TextView emptyTipsView;

    protected UserRelationApi api;

    /**
     * Typed for the PoFansBean responses that getFans and getFollowing return.
     */
    protected ApiCall2<PoFansBean> listCall;

    protected WrapperAdapter adapter;

    protected View rootView;

    protected String targetSuid;

    /**
     * Backing list read by both follow handlers. onResult indexes it with the adapter position, so
     * it must stay aligned with the rows the adapter shows.
     */
    protected List<BaseItemData> items = new ArrayList<BaseItemData>();

    /**
     * Runs on the main thread because it touches the adapter. Each CommonUserBean whose suid
     * matches the event gets relation 1 when followed, else 0. The list is pushed back to the
     * adapter whenever it holds at least one CommonUserBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRelationEvent(RelationEventBean bean) {
        if (CollectionUtils.isNotEmpty(items)) {
            boolean changed = false;
            for (BaseItemData item : items) {
                if (item instanceof CommonUserBean) {
                    if (StringUtils.equals(bean.getSuid(), ((CommonUserBean) item).getSuid()))
                        ((CommonUserBean) item).setRelation(bean.isFollowed() ? 1 : 0);
                    changed=true;
                }
            }
            if (changed) {
                adapter.notifyChange(items);
            }
        }
    }

    /**
     * Page index used by loadData, starting at 1, which pull-to-refresh resets. pageSize is the
     * count asked for per request.
     */
    protected int page = 1;
    protected int pageSize = 20;




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null){
            targetSuid = getArguments().getString("suid");
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach only a fragment with
        // a live view.
        EventBus.getDefault().register(this);
        initEmptyView();
        initTitleBar();


        ptrLayout = (MpPtrFrameLayout) view.findViewById(R.id.mpptr_layout);
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void load() {
                // Reset before loading so that a refresh fetches from the first page again.
                page=1;
                loadData();
                super.load();
            }

            @Override
            public void loadBefore() {
                super.loadBefore();
            }

            @Override
            public void loadAfter() {
                super.loadAfter();
            }
        });

        // Created before the first loadData call below, so that call can already issue requests
        // through api.
        requestManager = ApiFactory.createClient();

        api = requestManager.create(UserRelationApi.class);


        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.addItemDecoration(new GridSpaceDecoration(getContext()));
        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(getActivity());
        dataAdapter =new FansAdapter(getActivity(),this,getParentUi());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WrapperAdapter(dataAdapter);
        // Adds the loading and load-ended footer layouts. The footer triggers the OnLoadMoreCall
        // set just below.
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout,R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(adapter);
        loadData();
        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
            loadData();
            }
        });
    }

    /**
     * Casts the parent fragment to BaseFragment, so the parent must be one. The result is handed
     * to FansAdapter.
     */
    protected BaseFragment getParentUi() {
        return (BaseFragment)getParentFragment();
    }

    /**
     * The back button pops this fragment when another fragment is stacked below it, and otherwise
     * finishes the activity with its exit transition. The title gets fixed text. Both views are
     * optional.
     */
    private void initTitleBar(){
        View titleBar = findView(rootView, R.id.title_back);
        if (titleBar != null) {
            titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPreFragment() != null)
                        pop();
                    else
                        ActivityCompat.finishAfterTransition(_mActivity);
                }
            });
        }

        TextView title = (TextView) findView(rootView, R.id.titleText);
        if (title != null) {
            title.setText("粉丝");
        }
    }

    private void initEmptyView(){
        emptyTipsView = (TextView) findView(rootView, R.id.other_nodata_tips);
        bindEmptyState();
    }


    abstract protected void bindEmptyState();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the client's requests keeps responses from arriving after the view is gone.
        EventBus.getDefault().unregister(this);

        if (requestManager != null) {
            requestManager.cancel();
        }
    }

    /**
     * True when no target suid was passed or it equals the logged-in user's suid. For example, a
     * null targetSuid counts as the user's own list.
     */
    protected boolean isSelfPage() {
        return  TextUtils.isEmpty(targetSuid)||StringUtils.equals(targetSuid, UserManager.getInstance().getSuid());
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.titleLeft)
        pop();

    }

    //加载数据
    public abstract void loadData();


    /**
     * Follow callback from a row. It stores the new relation value b on the item at position and
     * redraws only that row.
     */
    @Override
    public void onResult(int position, String suid, int b) {
        try {
            ((CommonUserBean)items.get(position)).setRelation(b);
            adapter.notifyItemChanged(position);
        }catch (Exception e){

        }

    }
}
