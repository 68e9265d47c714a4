package com.yixia.bean.itemdata;

/**
 * 用来检查item和item内容是不是一致的，内容不一致就刷新Item
 * 尽量返回值简单的，不会改变的例如String
 */
public interface ItemDiffable {

    /**
     * 这条Item是否是一条数据，如果是一条数据内容的改变，call contentSameCompare刷新就可以
     */
    Object[] itemSameCompare();

    /**
     * 内容是否需要更新
     */
    Object[] contentSameCompare();
}
