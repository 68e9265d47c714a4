/*
 * Keeps chat user info in memory, keyed by suid and reached through a lazily created singleton.
 * The map is static, so every instance shares it, and constructing any instance empties it.
 */
package com.yixia.videoeditor.chat.userinfo;

import com.yixia.base.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChatUserInfoCache {

    /**
     * A plain HashMap shared by all instances; the methods below do not synchronize access to it.
     */
    private static Map<String,ChatUserInfo> infoMap = new HashMap<String,ChatUserInfo>();

    private static ChatUserInfoCache instance = null;


    /**
     * Created on the first call; the second null check under the class lock stops two threads from
     * both constructing an instance.
     */
    public static ChatUserInfoCache getInstance(){
        if(instance == null) {
            synchronized (ChatUserInfoCache.class) {
                if (instance == null){
                    instance = new ChatUserInfoCache();
                }
            }
        }
        return instance;
    }

    public ChatUserInfoCache(){
        clearCache();
    }

    public static void clearCache(){
        infoMap.clear();
    }

    /**
     * Returns null when no entry exists for the suid.
     */
    public ChatUserInfo getUserInfo(String suid){
        if(infoMap != null){
            ChatUserInfo chatUserInfo = infoMap.get(suid);
            if(chatUserInfo != null){
                return chatUserInfo;
            }
        }
        return null;
    }

    /**
     * Stores the info under its own suid, replacing any earlier entry, and returns it. A null info
     * or empty suid stores nothing and returns null.
     */
    public ChatUserInfo cacheUserInfo(ChatUserInfo chatUserInfo){
        if(infoMap != null){
            if(chatUserInfo!=null){
                String suid = chatUserInfo.getSuid();
                if(!StringUtils.isEmpty(suid)){
                    infoMap.put(suid,chatUserInfo);
                    return chatUserInfo;
                }
            }
        }
        return null;
    }
}
