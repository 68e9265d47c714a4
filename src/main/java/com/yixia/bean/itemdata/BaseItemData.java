package com.yixia.bean.itemdata;

import java.io.Serializable;

/**
 * Item数据实体
 */
public abstract class BaseItemData implements ItemDiffable, Serializable {

}
