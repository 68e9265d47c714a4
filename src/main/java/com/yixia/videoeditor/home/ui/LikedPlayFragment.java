/*
 * Shows a paged list of the users who liked a post. A head row of counts is built from the
 * arguments, and pages of up to 20 users fetched through FeedApi.getLikedUsers are appended as the
 * list is scrolled to its end. load refuses to overlap requests and stops for good once a reply
 * comes back short. items is the list the adapter displays, so each change is followed by a
 * notify. onResult writes a follow toggle back into that row's data, and onDestroyView cancels the
 * request in flight.
 */
package com.yixia.videoeditor.home.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpfeed.R;
import com.yixia.utils.RelationHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.adapter.LikedUsersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who liked a post, under a head row with its play count (videos only) and like count.
 * Arguments: "suid" (the post's smid), "metaType", "views_count", "liked_count".
 */
public class LikedPlayFragment extends BaseFragment implements RelationHelper.FollowCallback {

    /**
     * A reply holding fewer users than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Index 0 holds the head row and users follow in fetch order; onResult treats a row index as
     * an index into this list.
     */
    private final List<BaseItemData> items = new ArrayList<>();
    private LikedUsersAdapter adapter;
    private FeedApi feedApi;
    private ApiCall2<PostsLikedBean> call;
    private String smid;
    /**
     * The 1-based number of the next page to request; it rises by one after every completed reply,
     * even an empty one.
     */
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feed_liked_play_fragment, container, false);
        root.findViewById(R.id.feed_liked_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Without arguments, the empty Bundle yields a null smid and zero counts, and load then
        // never sends a request.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        smid = args.getString("suid");
        PostsLikedBean.PostsLikedList head = new PostsLikedBean().new PostsLikedList();
        // The play count is kept only for metaType 1. For example, metaType 1 with views_count 300
        // shows 300, while metaType 2 shows 0.
        head.setLikedPlayCount(args.getInt("metaType") == 1 ? args.getInt("views_count") : 0);
        head.setmLikedCount(args.getInt("liked_count"));
        // onCreateView runs again when the view is recreated while this fragment and its list
        // survive. Clearing here, together with resetting page and hasMore below, stops the head
        // and old users from appearing twice.
        items.clear();
        items.add(head);

        adapter = new LikedUsersAdapter();
        adapter.setHeaderViewAndListener(this, this);
        adapter.setUiDatas(items);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.feed_liked_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This fires on every scroll event near the end; while a request is pending, the
                // loading flag turns the repeated calls into no-ops.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load();
                }
            }
        });
        feedApi = ApiFactory.createClient().create(FeedApi.class);
        page = 1;
        hasMore = true;
        load();
        return root;
    }

    private void load() {
        if (loading || !hasMore || smid == null) {
            return;
        }
        loading = true;
        call = feedApi.getLikedUsers(smid, page, PAGE_SIZE);
        call.enqueue(new SimpleApiCall<PostsLikedBean>() {
            @Override
            public void onComplete(PostsLikedBean bean) {
                List<PostsLikedBean.PostsLikedList> users = bean == null ? null : bean.getList();
                // For example, 20 users means another page is asked for later, while 13 users or a
                // null list ends paging.
                hasMore = users != null && users.size() >= PAGE_SIZE;
                if (users != null) {
                    items.addAll(users);
                }
                page++;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEnd() {
                // loading is reset only here, so onComplete on its own never allows a new load.
                loading = false;
            }
        });
    }

    /** A follow button in a row was toggled: keep the new relation so a rebind shows it. */
    @Override
    public void onResult(int index, String suid, int status) {
        // The bounds and type checks skip the head row and any index that is not in the list.
        if (index >= 0 && index < items.size() && items.get(index) instanceof PostsLikedBean.PostsLikedList) {
            ((PostsLikedBean.PostsLikedList) items.get(index)).setRelation(status);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps a late reply from adding items and notifying the adapter of a view that
        // is gone.
        if (call != null) {
            call.cancel();
        }
        super.onDestroyView();
    }
}
