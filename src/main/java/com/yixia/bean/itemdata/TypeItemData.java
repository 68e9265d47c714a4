package com.yixia.bean.itemdata;

import java.io.Serializable;

/**
 * 带有Type的实体基础类
 */
public abstract class TypeItemData extends BaseItemData implements TypedItem, Serializable {
}
