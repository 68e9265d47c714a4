package com.yixia.videoeditor.user.setting.ui.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.annotation.http.Url;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.videoeditor.user.setting.ui.po.AddWeiboUserBean;
import com.yixia.videoeditor.user.setting.ui.po.ListWeiboUserBean;
import com.yixia.videoeditor.user.setting.ui.po.PushSwitchBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendleUserBean;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;

import java.util.List;

public interface UserApi {


    /**
     * 获取通讯录好友
     */
    @Get
    @Path(value = "1/user/contacts_friends.json")
    ApiCall2<List<SimpleUserBean>> getContactsFriends();


    /**
     * 查询黑名单
     */
    @Get
    @Path(value = "1/black/list.json")
    ApiCall2<List<SimpleUserBean>> getBlackList(@Param(value = "page") int page, @Param(value = "count") int num);

    /**
     * Only this call sets its own base URL, and it passes the token as an explicit parameter.
     */
    @Url(value = "https://i.service.example/")
    @Post
    @Path(value = "m/myBalance.json")
    ApiCall2<String> getBalance(@Param(value = "token") String token);

    /**
     * Sends a type string and an int value; the reply is returned unparsed.
     */
    @Post
    @Path(value = "1/remind/modify.json")
    ApiCall2<String> modifyRemind(@Param(value = "type") String type, @Param(value = "value") int value);

    /**
     * 获取赞过的视频
     */
    @Get
    @Path(value = "1/user/liked_medias.json")
    ApiCall2<HomeFeedBean> getLikedMedias(@Param(value = "suid") String suid, @Param(value = "page") int page, @Param(value = "count") int count);


    /**
     * 导入微博好友
     */
    @Get
    @Path(value = "1/user/weibofriendsaddcnt.json")
    ApiCall2<AddWeiboUserBean> addWeiboFriends(@Param(value = "weibo_id") String weibo_id, @Param(value = "weibo_token") String weibo_token);

    /**
     * 导入微博好友
     */
    @Get
    @Path(value = "1/user/weibofriends.json")
    ApiCall2<ListWeiboUserBean> listWeiboFriends(@Param(value = "weibo_id") String weibo_id, @Param(value = "weibo_token") String weibo_token,
                                                 @Param(value = "count") int count, @Param(value = "page") int pageNum);

    /**
     * 个人资料保存
     */
    @Post
    @Path(value = "1/user/modify_info.json")
    ApiCall2<String> modifyUserInfo(@Param(value = "nick") String nick, @Param(value = "desc") String desc,
                                    @Param(value = "gender") int gender, @Param(value = "area") String area, @Param(value = "birthday") String birth);

    /**
     * 通讯录上传
     */
    @Post
    @Path(value = "1/user/contacts_upload.json")
    ApiCall2<String> uploadContacts(@Param(value = "data") String contacts,
                                    @Param(value = "token") String token,
                                    @Param(value = "format") String format);

    /**
     * Reads the reminder configuration into PushSwitchBean; it takes no parameters.
     */
    @Post
    @Path(value = "1/remind/config.json")
    ApiCall2<PushSwitchBean> getPushConfig();


    /**
     * 解除黑名单
     */
    @Post
    @Path(value = "1/black/unblock.json")
    ApiCall2<String> unblockUser(@Param(value = "suid") String suid);

    /**
     * 推荐用户列表
     */
    @Get
    @Path(value = "1/recommend/users.json")
    ApiCall2<RecommendleUserBean> getRecommendUsers(@Param(value = "area") String area, @Param(value = "page") int pageNum, @Param(value = "count") int pageSize);

}
