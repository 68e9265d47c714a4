/*
 * Wraps a list of users who liked a post, each held in an inner row class with profile fields,
 * liked counts and a derived avatar type. The outer class only holds the list and is not itself a
 * row item. Each row exposes getters and setters. getType decides between the two avatar styles
 * from nick and suid alone, and the compare hooks return empty arrays.
 */
package com.yixia.bean.feed.home;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class PostsLikedBean implements Serializable {

    private List<PostsLikedList> list;

    public List<PostsLikedList> getList() {
        return list;
    }

    public void setList(List<PostsLikedList> list) {
        this.list = list;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * PostsLikedBean and cannot be created without one.
     */
    public class PostsLikedList extends BaseItemData {

        private String suid;
        private String nick;
        private String desc;
        private String avatar;
        private int v;
        private int relation;
        /**
         * getType computes its result from nick and suid and does not read this field, and no
         * setter assigns it.
         */
        private int type;

        /**
         * Stays at 0 until setmLikedCount is called.
         */
        private int mLikedCount;

        private int mLikedPlayCount;

        @Override
        public Object[] itemSameCompare() {
            return new Object[0];
        }

        @Override
        public Object[] contentSameCompare() {
            return new Object[0];
        }

        /**
         * 头像默认类型两种，一种有数据，一种无数据
         */
        public int getType() {

            // Because && binds tighter than ||, this returns 0 when either nick or suid is
            // non-null, non-empty and not the text "null" in any case. For example, nick "NULL"
            // with suid "" gives 1, and nick null with suid "123" gives 0.
            if (nick != null && nick.length() != 0 && !nick.equalsIgnoreCase("null")
                    || suid != null && suid.length() != 0 && !suid.equalsIgnoreCase("null")) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Pairs with getmLikedPlayCount even though the two names differ, so callers must use
         * these exact names.
         */
        public void setLikedPlayCount(int mLikedPlayCount) {
            this.mLikedPlayCount = mLikedPlayCount;
        }

        public int getmLikedPlayCount() {
            return mLikedPlayCount;
        }

        public int getmLikedCount() {
            return mLikedCount;
        }

        public void setmLikedCount(int mLikedCount) {
            this.mLikedCount = mLikedCount;
        }

        public String getSuid() {
            return suid;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        public String getNick() {
            return nick;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

    }


}
