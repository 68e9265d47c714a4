/*
 * Wraps a public ArrayList of TagInfo, which is null until assigned.
 */
package com.yixia.bean.record;

import java.io.Serializable;
import java.util.ArrayList;

public class TagList implements Serializable {
    public ArrayList<TagInfo> tagInfos;
}
