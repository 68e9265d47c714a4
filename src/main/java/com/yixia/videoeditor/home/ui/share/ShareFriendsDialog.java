/*
 * Bottom-anchored dialog that lets the user pick friends to share with, and hands the chosen
 * suid-to-nickname map to a DialogCallback when Send is tapped. On create it first asks RongIM for
 * private conversations and takes up to ten as the recommended list. If none come back or the call
 * fails, it falls back to the pages held in FriendsCache, or else pages fans from FriendsApi. A
 * search header switches tabMode to 1 and pages user search results, and an empty keyword returns
 * to mode 0. Every change rebuilds the whole item list through buildItems and hands it to the
 * WrapperAdapter, with selectedUsers deciding each row's check mark and whether Send is enabled.
 */
package com.yixia.videoeditor.home.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.my.PoFansBean;
import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.bridge.dialog.DialogProvider.DialogCallback;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.HolderAgent;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.videoeditor.home.ui.share.adapter.ShareFriendsAdapter;
import com.yixia.videoeditor.home.ui.share.api.FriendsApi;
import com.yixia.videoeditor.home.ui.share.holder.SearchFriendsHolder;
import com.yixia.videoeditor.home.ui.share.holder.ShareFriendsHolder;
import com.yixia.videoeditor.home.ui.share.itemdata.FriendsItemData;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every list and map below lives only as long as this dialog instance, while loaded fan pages
 * outlive it through the static FriendsCache.
 */
public class ShareFriendsDialog extends Dialog {
    
    //选择回调
    private DialogCallback selectListener;

    /**
     * Created in onCreate together with apiService; dismiss calls cancelAll on it, so onCreate has
     * to have run before dismiss.
     */
    private ApiClient requestManager;
    //接口服务
    private FriendsApi apiService;
    //好友列表
    private RecyclerView recyclerView;
    private BaseLinearLayoutManager layoutManager;
    private WrapperAdapter adapter;
    private Context context;
    //搜索头视图的位置
    private int headerPosition;
    //粉丝接口
    protected ApiCall2<PoFansBean> fansRequest;
    //搜索接口
    protected ApiCall2<List<UserSearchItemBean>> searchRequest;
    //已选中的用户列表<suid,userNick>
    private Map<String, String> selectedUsers = new LinkedHashMap<>();
    //在粉丝列表中操作过的item
    private Map<String, FriendsItemData> searchItems = new ArrayMap<>();
    //在搜索列表中操作过的item
    private Map<String, FriendsItemData> recommendItems = new ArrayMap<>();
    //数据支撑列表
    private List<CommonUserBean> recommendUsers = new ArrayList<>();
    //搜索列表
    private List<UserSearchItemBean> searchUsers = new ArrayList<>();
    //搜索头视图
    private SearchFriendsHolder searchHolder;
    //当前页码
    private int fansPage = 1;
    /**
     * Search page to request next; reset to 1 when the keyword changes or is cleared, and advanced
     * only after a search page succeeds.
     */
    private int searchPage = 1;
    //发送按钮
    private TextView sendView;
    //搜索词
    private String searchKeyword;

    /**
     * Used only by copyItem to deep-copy item data through a JSON round trip.
     */
    private Gson gson = new Gson();
    //聊天列表
    private List<CommonUserBean> conversationUsers = new ArrayList<>();

    /**
     * Chooses what buildItems and load-more read: 0 shows conversation or fan users, 1 shows
     * search results; buildItems also treats 2 like 0.
     */
    private int tabMode = 0; // 0 fans; 1 search

    public ShareFriendsDialog(@NonNull Context context) {
        // Width and bottom gravity are not part of this style call; applyLayout and show set them
        // later.
        super(context, R.style.ListDialog);
        setContext(context);
    }

    public void setSelectListener(DialogCallback selectListener) {
        this.selectListener = selectListener;
    }

    private void setContext(Context context){
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Cancels every request made through this client before the dialog closes.
        requestManager.cancelAll();
        if (recyclerView != null){
            // The keyboard hide runs at 100 ms and the real close at 500 ms, both posted on the
            // RecyclerView, so the hide always comes first.
            recyclerView.postDelayed(hideKeyboardTask, 100);
            recyclerView.postDelayed(new Runnable(){

                @Override
                public void run() {
                    dismissDialog();
                    
                }}, 500);
        } else {
            // With no list view to post on, the dialog closes at once and skips the keyboard step.
            dismissDialog();
        }           
    }
    
    /**
     * Calls Dialog.dismiss directly, without the request cancel and delays of the overridden
     * dismiss; the delayed close in dismiss ends here.
     */
    public void dismissDialog(){
        super.dismiss();
    }
    
    private Runnable hideKeyboardTask = new Runnable(){

        @Override
        public void run() {
            // Uses the decor view's window token, so any soft keyboard attached to this dialog's
            // window is hidden whichever view holds focus.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }           
        }
        
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView=LayoutInflater.from(context).inflate(R.layout.mpfeed_dialog_share_feed,null);
        setContentView(rootView);
        // Must follow setContentView; it makes the window span the full width, with its height
        // wrapping the content.
        applyLayout();
        setCanceledOnTouchOutside(true);
        
        //请求client
        requestManager= ApiFactory.createClient();
        // apiService is the FriendsApi proxy that loadFans and loadSearchResults use; both go
        // through requestManager, so dismiss can cancel them.
        apiService=requestManager.create(FriendsApi.class);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        sendView = (TextView) rootView.findViewById(R.id.tv_send);
        //好友列表适配器
        ShareFriendsAdapter friendsAdapter = new ShareFriendsAdapter();
        //转换成带有头尾部的适配器
        adapter = new WrapperAdapter(friendsAdapter);
        //设置更新监听
        adapter.setDiffCallBack(new SimpleDiffCallBack());
        
        //获取常用联系人列表
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback(){

            @Override
            public void onSuccess(Object arg0) {
                // The callback result arrives untyped and is cast to a conversation list.
                List<Conversation> list = (List<Conversation>) arg0;
                handleConversations(list);             
            }
            
            // Turns at most the first ten private conversations into users and shows them as the
            // recommended list without load-more; a null or empty list falls back to cached or
            // freshly loaded fans.
            public void handleConversations(List<Conversation> list){
                if (list != null && list.size() > 0){                
                    for (int i=0;i<list.size(); i++){
                        // Cap of ten: only indices 0 through 9 are taken, so 15 conversations
                        // yield 10 users.
                        if (i >= 10){
                            break;
                        }
                        Conversation conversation = list.get(i);
                        CommonUserBean userBean = new CommonUserBean();
                        userBean.setAvatar(conversation.getPortraitUrl());
                        userBean.setNick(conversation.getConversationTitle());
                        // The conversation target id becomes the suid, the key under which a user
                        // is selected in selectedUsers.
                        userBean.setSuid(conversation.getTargetId());
                        conversationUsers.add(userBean);
                    }                
                    // conversationUsers is kept apart because onSearchText checks it to decide
                    // whether load-more comes back when the search is cleared.
                    recommendUsers.addAll(conversationUsers);
                    List<BaseItemData> datas = buildItems();
                    adapter.notifyChange(datas);
                    // Conversations are not paged, so load-more stays hidden and no fans are
                    // requested on this path.
                    adapter.setShowLoadMore(false);
                } else {
                    loadCachedOrFans();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode arg0) {
                // A failed conversation query takes the same fallback as an empty one.
                loadCachedOrFans();
            }}
                , Conversation.ConversationType.PRIVATE);
             
        
        // Registers the loading and end footer layouts, then keeps the footer hidden until a paged
        // source is shown.
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout,R.layout.mpuilibs_loadend_view_layout);    
        adapter.setShowLoadMore(false);
        
        layoutManager = new BaseLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Search box shown as a list header; each keyword it submits goes to onSearchText.
        searchHolder = new SearchFriendsHolder(context, R.layout.mpfeed_item_search_friends);
        searchHolder.setSearchListener(new SearchFriendsHolder.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                onSearchText(keyword);
            }
        });
        headerPosition = adapter.addHeaderView(searchHolder);
        recyclerView.setAdapter(adapter);
        // Load-more dispatches on tabMode: mode 0 requests the next fan page, mode 1 the next page
        // for the current keyword.
        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                switch (tabMode){
                    case 0: //粉丝列表
                        loadFans();
                        break;
                    case 1: //搜索结果
                        loadSearchResults();
                        break;
                    default:
                        break;
                }
            }
        });
        //发送按钮
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
                if (selectListener != null){
                    // Passes the selectedUsers map itself, in the order users were checked, before
                    // the dialog closes.
                    selectListener.onResult(selectedUsers);
                }
                // Goes through the overridden dismiss, so requests are cancelled and the close is
                // delayed.
                ShareFriendsDialog.this.dismiss();
            }
        });
        // HolderAgent returns a ShareFriendsHolder for this list and adapter; the listener set on
        // it receives the row check and uncheck events.
        HolderAgent holderAgent = new HolderAgent(recyclerView, friendsAdapter);
        ShareFriendsHolder holder = (ShareFriendsHolder)holderAgent.agent(ShareFriendsHolder.class);
        //选中或取消选中好友时更新列表
        holder.setListener(new ShareFriendsHolder.OnFriendActionListener() {
            @Override
            public void onCheck(FriendsItemData data) {
                // Rows without a suid are ignored, because suid keys every map here; the Send
                // state below is still refreshed.
                if(StringUtils.isNotEmpty(data.getSuid())) {
                    // In mode 0 the checked item goes into searchItems, and in mode 1 into
                    // recommendItems. buildItems puts searchItems copies first in mode 1 and
                    // recommendItems copies first in mode 0, so a user checked in one mode is
                    // pinned to the top of the other mode's list while still selected.
                    switch (tabMode){
                        case 0:
                            searchItems.put(data.getSuid(),data);
                            break;
                        case 1:
                            recommendItems.put(data.getSuid(),data);
                            break;
                        default:
                            break;
                    }
                    // Maps suid to nickname; checking the same suid again keeps its first position
                    // in the LinkedHashMap.
                    selectedUsers.put(data.getSuid(),data.getUserNick());
                    // Rebuilding the whole list keeps every row's check mark in step with
                    // selectedUsers.
                    List<BaseItemData> datas = buildItems();
                    adapter.notifyChange(datas);
                }
                // Send is enabled only while at least one user is selected.
                if (selectedUsers.size() > 0) {
                    sendView.setEnabled(true);
                } else {
                    sendView.setEnabled(false);
                }
            }

            @Override
            public void onUncheck(FriendsItemData data) {
                if(StringUtils.isNotEmpty(data.getSuid()))
                {
                    // Removes only the selection; the stored item in searchItems or recommendItems
                    // stays until onSearchText prunes unselected entries.
                    selectedUsers.remove(data.getSuid());
                    List<BaseItemData> datas = buildItems();
                    adapter.notifyChange(datas);
                }
                if (selectedUsers.size() > 0) {
                    sendView.setEnabled(true);
                } else {
                    sendView.setEnabled(false);
                }
            }
        });

        //取消分享
        View tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through the same delayed dismiss as Send, but never calls the
                // callback.
                dismiss();
            }
        });
    }

    /**
     * Fallback when no conversations are available: reuse the fan pages an earlier dialog left in
     * FriendsCache and resume at its stored page, or else request fans from fansPage.
     */
    private void loadCachedOrFans(){
        //2.获取缓存的好友数据
        List<CommonUserBean> cache = FriendsCache.getInstance().getCachedUsers();
        if (cache != null && cache.size() > 0){
            // The cache holds the page after the last one loaded, so paging resumes at the next
            // unseen page; after pages 1 and 2 it holds 3.
            fansPage = FriendsCache.getInstance().getPage();
            // Clears first, so cached users are not appended on top of anything already listed.
            recommendUsers.clear();
            recommendUsers.addAll(cache);
            List<BaseItemData> datas = buildItems();
            adapter.notifyChange(datas);
            // Load-more is shown so scrolling continues from the cached page.
            adapter.setShowLoadMore(true);
        } else {
            loadFans();
        }
    }

    public void applyLayout(){
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        // Gravity is set on every show, so the dialog sits at the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        super.show();
    }

    /**
     * Builds a fresh item list for the current mode: pinned copies of items checked in the other
     * mode come first, then one new item per user from the mode's source list. Each item's check
     * flag is read from selectedUsers, so the result reflects the latest selection.
     */
    public List<BaseItemData> buildItems(){
        List<BaseItemData> items = new ArrayList<>();
        switch (tabMode){
            case 0:
            case 2:
                if(recommendItems.size() > 0 )
                {
                    for(FriendsItemData i : recommendItems.values()){
                        // Works on a copy, so setting the check flag leaves the item stored in the
                        // map untouched.
                        FriendsItemData data = copyItem(i);
                        // A pinned item whose user was since unchecked shows as unchecked until
                        // onSearchText prunes it.
                        data.setCheck(selectedUsers.get(i.getSuid()) != null);
                        items.add(data);
                    }
                }
                for (CommonUserBean bean : recommendUsers) {
                    FriendsItemData data = new FriendsItemData();
                    data.setSuid(bean.getSuid());
                    data.setUserNick(bean.getNick());
                    data.setUserDesc(bean.getDesc());
                    data.setUserIconUrl(bean.getAvatar());
                    data.setCheck(selectedUsers.get(data.getSuid()) != null);
                    data.setSinaV(bean.getV());
                    items.add(data);
                }
                break;
            case 1:
                if(searchItems.size() > 0) {
                    for (FriendsItemData i : searchItems.values()) {
                        FriendsItemData data = copyItem(i);
                        data.setCheck(selectedUsers.get(i.getSuid()) != null);
                        items.add(data);
                    }
                }
                for(UserSearchItemBean bean : searchUsers){
                    FriendsItemData data = new FriendsItemData();
                    data.setSuid(bean.getSuid());
                    data.setUserNick(bean.getNick());
                    data.setUserDesc(bean.getDesc());
                    data.setUserIconUrl(bean.getAvatar());
                    data.setCheck(selectedUsers.get(data.getSuid()) != null);
                    data.setSinaV(bean.getV());
                    items.add(data);
                }
                break;
            default:
                break;
        }
        return items;
    }

    /**
     * Requests one page of fans for the logged-in user at fansPage; nothing happens without a user
     * id, and a new call cancels any pending one.
     */
    public void loadFans(){
        String uid = UserManager.getInstance().getUserId();
        if(!StringUtils.isEmpty(uid)) {
            if (fansRequest != null) {
                fansRequest.cancel();
            }
            // Arguments are the user id, page size 20 and page number.
            fansRequest = apiService.getFollowingFans(uid, 20, fansPage);
            fansRequest.enqueue(new SimpleApiCall() {
                @Override
                public void onComplete(Object o) throws Exception {
                    handleFansPage((PoFansBean) o);
                }

                public void handleFansPage(PoFansBean bean) throws Exception {
                    List<CommonUserBean> list = bean.getList();
                    // fansPage is advanced before caching, so FriendsCache stores the page to
                    // request next.
                    fansPage++;
                    //缓存数据
                    FriendsCache.getInstance().saveUsers(fansPage, list);
                    // Appends to recommendUsers, so new fans follow the users already listed; the
                    // same page is also appended to the shared cache.
                    recommendUsers.addAll(list);
                    // An empty page hides the footer and leaves the list as it is; a full page of
                    // 20 keeps load-more open, while a page of, say, 12 is taken as the last and
                    // closes it.
                    if (recommendUsers.size() > 0 && list.size() > 0) {
                        List<BaseItemData> datas = buildItems();
                        adapter.notifyChange(datas);
                        if (list.size() >= 20) {
                            adapter.setShowLoadMore(true);
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.setShowLoadMore(false);
                            adapter.loadMoreEnd(false);
                        }
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }
                }

                @Override
                public void onFailed(Throwable error) {
                    // fansPage is not advanced on failure, so a later call requests the same page
                    // again.
                    super.onFailed(error);
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
            });
        }
    }
    
    /**
     * Handles a keyword from the search header. An empty keyword returns to mode 0, drops
     * unselected pinned items from recommendItems and shows load-more only when the list came from
     * fans rather than conversations. A non-empty keyword enters mode 1, prunes searchItems the
     * same way and loads results, starting over at page 1 only when the keyword differs from the
     * last one.
     */
    private void onSearchText(String keyword){
        if(StringUtils.isEmpty(keyword)) {
            if (conversationUsers.size() > 0){
                searchPage = 1;
                tabMode = 0;
                Iterator<Map.Entry<String, FriendsItemData>> it = recommendItems.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String, FriendsItemData> item = it.next();
                    // Removing through the iterator avoids a ConcurrentModificationException;
                    // entries whose user is still selected stay pinned.
                    if (item.getValue() != null && selectedUsers.get(item.getValue().getSuid()) == null){
                        it.remove();
                    }
                }
                List<BaseItemData> data = buildItems();
                adapter.notifyChange(data);
                adapter.setShowLoadMore(false);
            } else {
                searchPage = 1;
                tabMode = 0;
                Iterator<Map.Entry<String, FriendsItemData>> it = recommendItems.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String, FriendsItemData> item = it.next();
                    if (item.getValue() != null && selectedUsers.get(item.getValue().getSuid()) == null){
                        it.remove();
                    }
                }
                List<BaseItemData> data = buildItems();
                adapter.notifyChange(data);
                if (recommendUsers.size() > 0) {
                    adapter.setShowLoadMore(true);
                } else {
                    adapter.setShowLoadMore(false);
                }
            }
            // Clearing the stored keyword means the same word searched later starts again at page
            // 1.
            searchKeyword = null;
        }else{
            tabMode = 1;
            Iterator<Map.Entry<String, FriendsItemData>> it = searchItems.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<String, FriendsItemData> item = it.next();
                if (item.getValue() != null && selectedUsers.get(item.getValue().getSuid()) == null){
                    it.remove();
                }
            }
            // A repeated keyword keeps the loaded results and page, so submitting the same word
            // twice fetches and appends its next page instead of reloading page 1.
            if (!StringUtils.equals(keyword,searchKeyword)){
                searchPage = 1;
                searchUsers.clear();
                adapter.setShowLoadMore(false);
            }
            searchKeyword = keyword;
            loadSearchResults();
        }
    }

    /**
     * Requests the next page of 20 results for searchKeyword at searchPage, after cancelling any
     * pending search.
     */
    private void loadSearchResults() {
        if(searchRequest!=null) {
            searchRequest.cancel();
        }
        // The argument order is keyword, page, then size, unlike getFollowingFans.
        searchRequest = apiService.searchUsers(searchKeyword, searchPage, 20);
        searchRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object o) throws Exception {
                handleSearchResults((List<UserSearchItemBean>) o);
            }
            
            public void handleSearchResults(List<UserSearchItemBean> list) throws Exception {
                // Results are appended, so earlier pages for the same keyword stay above them.
                searchUsers.addAll(list);
                List<BaseItemData> datas = buildItems();
                adapter.notifyChange(datas);
                // A full page of 20 leaves load-more open; fewer, such as 7, marks the end of the
                // results.
                if (list.size() >= 20){
                    adapter.loadMoreEnd(true,true);
                } else {
                    adapter.loadMoreEnd(false, false);
                }
                //请求成功后累加当前页
                searchPage++;
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                // searchPage advances only on success, so a failed page is requested again on the
                // next load for this keyword.
                adapter.loadMoreEnd(false, false);
            }
        });
    }

    /**
     * Deep-copies item data through a Gson JSON round trip, so the copy shares no mutable state
     * with the original.
     */
    private FriendsItemData copyItem(FriendsItemData item){
        FriendsItemData data = null;
        String input = gson.toJson(item);
        data = gson.fromJson(input, FriendsItemData.class);
        return data;
    }

}
