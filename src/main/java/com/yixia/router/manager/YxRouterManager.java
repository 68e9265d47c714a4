/*
 * Keeps a process-wide registry that maps route path strings to Address objects and interceptor
 * names to Interceptor objects, both in static Hashtables. Building the manager through init or
 * getInstance runs initAddress, which registers the built-in screens under yx:miaopai/ paths;
 * matchPath then finds an Address by exact path. matchInterCeptor merges interceptor names from
 * two sources with their priorities and returns them sorted highest priority first. Because the
 * maps are static, registerAddress and registerInterCeptor work even before any instance exists.
 */
package com.yixia.router.manager;

import android.text.TextUtils;

import com.yixia.comment.smallvideo.SmallVideoCommentFragment;
import com.yixia.feed.detail.FeedTitleFragment;
import com.yixia.map.ui.MapTopicFragment;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFeedFragment;
import com.yixia.miaopai.mypage.FeedDetailFragment;
import com.yixia.miaopai.mypage.MediaDetailActivity;
import com.yixia.mprecord.draft.MpRecordDraftActivity;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoActivity;
import com.yixia.mprecord.publish.MarkUserActivity;
import com.yixia.mprecord.publish.MpRecordPublishActivity;
import com.yixia.mprecord.record.MpRecordActivity;
import com.yixia.puzzle.MpRecordPuzzleActivity;
import com.yixia.puzzle.MpRecordRankActivity;
import com.yixia.puzzle.PuzzlePreviewFragment;
import com.yixia.search.feed.SearchFragment;
import com.yixia.search.result.searchbar.SearchBarFragment;
import com.yixia.smallvideo.video.ui.DisSmallVideoDetailActivity;
import com.yixia.smallvideo.video.ui.SmallVideoAloneDetailActivity;
import com.yixia.star.ui.GameFragment;
import com.yixia.star.ui.StarFragment;
import com.yixia.topic.fragment.TopicFragment;
import com.yixia.videoeditor.chat.ConversationListActivity;
import com.yixia.videoeditor.comment.FeedCommentActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.follow.page.FollowFragment;
import com.yixia.videoeditor.user.login.ui.BindPhoneActivity;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;
import com.yixia.videoeditor.user.login.ui.FindPwdActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;
import com.yixia.videoeditor.user.mine.ui.MyPageActivity;
import com.yixia.videoeditor.user.mine.ui.MyPageFragment;
import com.yixia.videoeditor.user.mine.ui.OtherUserFragment;
import com.yixia.videoeditor.user.search.UserSearchActivity;
import com.yixia.videoeditor.user.search.UserSearchFragment;
import com.yixia.videoeditor.user.setting.ui.DiscoveryUserActivity;
import com.yixia.videoeditor.user.setting.ui.DiscoveryUserFragment;
import com.yixia.web.MpWebViewActivity;
import com.yixia.web.TencentWebViewActivity;

import io.rong.imkit.ChatUserDetailActivity;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 路由管理分发
 */

public class YxRouterManager {
    //单例
    private static YxRouterManager yxRouterManager;
    /**
     * Keyed by Address.getPath(). Registering the same path again replaces the earlier Address.
     */
    private static Map<String, Address> addresses = new Hashtable<>();
    /**
     * Interceptors by name. Unlike addresses, the first registration for a name is kept.
     */
    private static Map<String, Interceptor> interceptorMap = new Hashtable<>();

    /**
     * The constructor is public, so a direct new also re-runs initAddress; the same paths are then
     * put again over the same keys.
     */
    public YxRouterManager() {
        initAddress();
        initIntercept();
    }

    //单例模式
    public static void init() {
        // The second check inside the class lock makes two racing threads build only one manager.
        if (yxRouterManager == null) {
            synchronized (YxRouterManager.class) {
                if (yxRouterManager == null) {
                    yxRouterManager = new YxRouterManager();
                }
            }
        }
    }

    /**
     * Same lazy creation as init, so callers need not call init first.
     */
    public static YxRouterManager getInstance() {
        if (yxRouterManager == null) {
            synchronized (YxRouterManager.class) {
                if (yxRouterManager == null) {
                    yxRouterManager = new YxRouterManager();
                }
            }
        }
        return yxRouterManager;
    }

    /**
     * 注册路由地址
     */
    public static void registerAddress(Address address) {
        // Hashtable rejects null keys and values, so an address with a null path throws
        // NullPointerException.
        addresses.put(address.getPath(), address);
    }


    /**
     * The body is empty, so interceptors come only from registerInterCeptor calls.
     */
    public static void initIntercept() {
    }

    /**
     * 注册拦截器，同一路径只注册一次
     */
    public static void registerInterCeptor(String path, Interceptor interceptor) {
        Interceptor interceptor1 = interceptorMap.get(path);
        if (interceptor1 == null) {
            interceptorMap.put(path, interceptor);
        }
    }

    /**
     * Builds the interceptor chain for a call. Tags with tagpriority come first; param names with
     * priority are added only when no tag already named them. A negative priority means the
     * interceptor's own getPriority is used. Example: tags [a] with [-1] and param [a, b] with [5,
     * 3] keep a at its own priority and b at 3.
     */
    public static Map<InterceptLinkPoint, Interceptor> matchInterCeptor(String[] tags,int[] tagpriority, List<String> param, List<Integer> priority) {

        if(interceptorMap!=null) {
            // Identity-keyed, so each new InterceptLinkPoint maps to its own name for the
            // comparator's tie-break.
            final Map<InterceptLinkPoint, String> names = new IdentityHashMap<>();
            // Orders by descending priority through PriorityComparator. Equal priorities fall back
            // to name order, so two interceptors with the same priority are both kept and neither
            // replaces the other.
            Map<InterceptLinkPoint, Interceptor> result = new TreeMap<>(new Comparator<InterceptLinkPoint>() {
                @Override
                public int compare(InterceptLinkPoint o1, InterceptLinkPoint o2) {
                    int c = new PriorityComparator().compare(o1, o2);
                    return c != 0 ? c : names.get(o1).compareTo(names.get(o2));
                }
            });
            Map<String,Integer> links = new HashMap<>();
            // Tags are used only when both arrays are non-null, non-empty and the same length;
            // otherwise every tag is ignored.
            if(tags != null && tagpriority!=null && tags.length==tagpriority.length && tags.length>0){
                int len = tags.length;
                for(int i = 0;i<len;i++){
                    links.put(tags[i],tagpriority[i]);
                }
            }
            if(param!=null && priority!=null && param.size() == priority.size() && param.size()>0){
                int len = param.size();
                for(int i =0;i<len;i++){
                    String name = param.get(i);
                    int p = priority.get(i);
                    // On a name clash, the tag's priority beats the param's priority.
                    if(links.get(name)==null) {
                        links.put(name, p);
                    }
                }
            }

            // Each merged name becomes one entry, even when no interceptor is registered under it.
            for(Map.Entry entry:links.entrySet()){
                String name = (String)entry.getKey();
                Integer p = (Integer) entry.getValue();

                Interceptor interceptor = interceptorMap.get(name);
                InterceptLinkPoint linkPoint = new InterceptLinkPoint();
                // With no interceptor registered, the point keeps its default priority and link,
                // and the entry's value is null.
                if(interceptor!=null){
                    // A negative p such as -1 defers to the interceptor's own priority; 0 or above
                    // overrides it.
                    if(p<0) {
                        linkPoint.setPriority(interceptor.getPriority());
                        linkPoint.setLink(name);
                    }else{
                        linkPoint.setPriority(p);
                        linkPoint.setLink(name);
                    }
                }

                // The name must be put into names before result.put, because the comparator reads
                // it during insertion.
                names.put(linkPoint, name);
                result.put(linkPoint, interceptor);
            }
           return result;

        }
        return null;
    }

    /**
     * 根据路径匹配相应路由
     */
    public static Address matchPath(String path) {

        // Null or empty paths return null without scanning.
        if (path != null && !TextUtils.isEmpty(path)) {
            // Scans every value comparing getPath to path, which is the string each entry was
            // stored under, so a registered path yields its Address.
            Collection<Address> addressList = addresses.values();
            for (Address address : addressList) {
                if (address.getPath().equals(path)) {
                    return address;
                }
            }
        }
        return null;
    }

    public static boolean isEmpty() {
        return addresses.isEmpty();
    }

    public static void initAddress() {
        if (addresses == null) {
            addresses = new HashMap<>();
        }

        // Paths are yx:miaopai/ followed by a screen name, and matchPath needs the full string.
        registerAddress(new Address("yx:miaopai/ChatUserDetailActivity", ChatUserDetailActivity.class));

        //话题
        registerAddress(new Address("yx:miaopai/TopicFragment", TopicFragment.class));
        //搜索全局
        registerAddress(new Address("yx:miaopai/SearchFragment", SearchFragment.class));
        //搜索
        registerAddress(new Address("yx:miaopai/MyPageSearchUserFragment", SearchBarFragment.class));
        registerAddress(new Address("yx:miaopai/search.MapFragment", MapTopicFragment.class));
        //明星
        registerAddress(new Address("yx:miaopai/StarFragment", StarFragment.class));
        registerAddress(new Address("yx:miaopai/GameFragment", GameFragment.class));
        //首页关注
        registerAddress(new Address("yx:miaopai/FollowMainFragment", FollowFragment.class));
        //搜索
        registerAddress(new Address("yx:miaopai/user.UserSearchFragment", UserSearchFragment.class));
        registerAddress(new Address("yx:miaopai/user.UserSearchActivity", UserSearchActivity.class));
        //用户&登录
        registerAddress(new Address("yx:miaopai/MyPageActivity", MyPageActivity.class));
        // These path names differ from their class names; lookups go by the strings only.
        registerAddress(new Address("yx:miaopai/FragmentOtherPage", OtherUserFragment.class));
        registerAddress(new Address("yx:miaopai/FragmentMyPage", MyPageFragment.class));
        registerAddress(new Address("yx:miaopai/DiscoveryUserActivity", DiscoveryUserActivity.class));
        registerAddress(new Address("yx:miaopai/FragmentDiscoveryUser", DiscoveryUserFragment.class));
        registerAddress(new Address("yx:miaopai/BindWeiboActivity", BindWeiboActivity.class));
        registerAddress(new Address("yx:miaopai/FindPwdActivity", FindPwdActivity.class));
        registerAddress(new Address("yx:miaopai/BindPhoneActivity", BindPhoneActivity.class));
        registerAddress(new Address("yx:miaopai/loginPage", LoginActivity.class));
        //拍摄、编辑、发布
        registerAddress(new Address("yx:miaopai/MpRecordActivity", MpRecordActivity.class));
        registerAddress(new Address("yx:miaopai/MpRecordEditVideoActivity", MpRecordEditVideoActivity.class));
        registerAddress(new Address("yx:miaopai/MpRecordPublishActivity", MpRecordPublishActivity.class));
        registerAddress(new Address("yx:miaopai/MpRecordDraftActivity", MpRecordDraftActivity.class));
        registerAddress(new Address("yx:miaopai/MarkUserActivity", MarkUserActivity.class));
        //图集
        registerAddress(new Address("yx:miaopai/MpRecordPrePlayFragment", com.yixia.puzzle.PuzzlePreviewFragment.class));
        // Rank and jigsaw addresses get extras value 2 before they are registered, so the value is
        // stored with them.
        Address rankTarget = new Address("yx:miaopai/MpRecordRankActivity1", com.yixia.puzzle.MpRecordRankActivity.class);
        rankTarget.setExtras(2);
        registerAddress(rankTarget);
        Address jigsawTarget = new Address("yx:miaopai/MpRecordPuzzleActivity1", com.yixia.puzzle.MpRecordPuzzleActivity.class);
        jigsawTarget.setExtras(2);
        registerAddress(jigsawTarget);
        // 发现页信息流
        registerAddress(new Address("yx:miaopai/DiscoveryInfoFragmentRouter", DiscoveryFeedFragment.class));
        // 视频详情
        registerAddress(new Address("yx:miaopai/MediaDetailActivity", MediaDetailActivity.class));
        // The name ends in Router but maps directly to FeedDetailFragment.
        registerAddress(new Address("yx:miaopai/MediaDetailFragmentRouter", FeedDetailFragment.class));
        // 评论
        registerAddress(new Address("yx:miaopai/FeedCommentActivity", FeedCommentActivity.class));
        registerAddress(new Address("yx:miaopai/FeedOlnyFragment", FeedTitleFragment.class));

        //腾讯 WebView
        registerAddress(new Address("yx:miaopai/TencentWebViewActivity", TencentWebViewActivity.class));

        //h5界面
        registerAddress(new Address("yx:miaopai/MpWebViewActivity", MpWebViewActivity.class));

        //短视频
       registerAddress(new Address("yx:miaopai/DisSmallVideoDetailActivity", DisSmallVideoDetailActivity.class));
        registerAddress(new Address("yx:miaopai/SmallVideoAloneDetailActivity", SmallVideoAloneDetailActivity.class));
        // Lookups must use this exact spelling, SmallVieoCommentFragment.
        registerAddress(new Address("yx:miaopai/SmallVieoCommentFragment", SmallVideoCommentFragment.class));

        //导航首页
        registerAddress(new Address("yx:miaopai/ConversationListActivity", ConversationListActivity.class));
        // The path ends with the home.HomeActivity name that HomeRouter uses.
        registerAddress(new Address("yx:miaopai/home.HomeActivity", HomeActivity.class));
    }


    /**
     * Sorts higher priority first: o2 - o1 is negative when o1 is larger, so priorities 10 and 3
     * give -7 and 10 is placed ahead.
     */
    public static class PriorityComparator implements Comparator<InterceptLinkPoint> {
        @Override
        public int compare(InterceptLinkPoint o1, InterceptLinkPoint o2) {
            return o2.getPriority() - o1.getPriority();

        }
    }
}
