package com.yixia.videoeditor.chat.userinfo;

import java.util.List;

/**
 * The reply of ChatUserInfoApi.fetchUserInfos: the infos of the asked suids.
 */
public class POChatUserInfo {
    public List<ChatUserInfo> list;
}
