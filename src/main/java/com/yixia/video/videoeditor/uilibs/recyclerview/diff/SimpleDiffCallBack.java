/*
 * DiffUtil callback over two BaseItemData lists, which callers set with setOldDatas() and
 * setNewDatas() before the diff runs; a null list counts as empty. Two items match when their keys
 * from itemSameCompare() agree and either their type() values agree (for TypeItemData pairs) or
 * their runtime class names agree. Contents match when class names agree and the values from
 * contentSameCompare() agree. Changed items get a Bundle payload carrying the new item.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.diff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.itemdata.TypeItemData;

import java.util.List;

public class SimpleDiffCallBack extends DiffUtil.Callback {

  private List<? extends BaseItemData> oldDatas;
  private List<? extends BaseItemData> newDatas;

  @Override
  public int getOldListSize() {
    return oldDatas != null ? oldDatas.size() : 0;
  }

  @Override
  public int getNewListSize() {
    return newDatas != null ? newDatas.size() : 0;
  }

  public List<? extends BaseItemData> getOldDatas() {
    return oldDatas;
  }

  public void setOldDatas(List<? extends BaseItemData> oldDatas) {
    this.oldDatas = oldDatas;
  }

  public List<? extends BaseItemData> getNewDatas() {
    return newDatas;
  }

  public void setNewDatas(List<? extends BaseItemData> newDatas) {
    this.newDatas = newDatas;
  }

  public BaseItemData getOldItemData(int oldItemPosition) {
    // An index at or above the size gives null, which makes both comparisons return false.
    return oldDatas != null && oldItemPosition < oldDatas.size() ? oldDatas.get(oldItemPosition) : null;
  }

  public BaseItemData getNewItemData(int newItemPosition) {
    return newDatas != null && newItemPosition < newDatas.size() ? newDatas.get(newItemPosition) : null;
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    BaseItemData oldItemData = getOldItemData(oldItemPosition);
    BaseItemData newItemData = getNewItemData(newItemPosition);
    if (oldItemData != null && newItemData != null) {
      if (oldItemData instanceof TypeItemData && newItemData instanceof TypeItemData) {
        if (((TypeItemData) oldItemData).type().equals(((TypeItemData) newItemData).type())) {
          //type一样，进行itemSameCompare
          return compareItemSame(oldItemData, newItemData);
        } else {
          return false;
        }
      } else {
        // Mixed pairs, where only one side is TypeItemData, also reach this branch and are
        // compared by class name.
        if (oldItemData.getClass().getName().equals(newItemData.getClass().getName())) {
          return compareItemSame(oldItemData, newItemData);
        } else {
          return false;
        }
      }
    } else {
      return false;
    }
  }

  private boolean compareItemSame(BaseItemData oldItemData, BaseItemData newItemData) {
    Object[] oldContentSame = oldItemData.itemSameCompare();
    Object[] newContentSame = newItemData.itemSameCompare();
    // The element-wise check runs only when both key arrays have the same nonzero length;
    // otherwise the items count as the same. A null old key matches anything. Example: {5, "a"} vs
    // {5, "b"} gives false, {null} vs {"x"} gives true, and {} vs {} gives true.
    if (oldContentSame.length == newContentSame.length && oldContentSame.length > 0) {
      for (int i = 0; i < oldContentSame.length; i++) {
        if (oldContentSame[i] != null && !oldContentSame[i].equals(newContentSame[i])) {
          return false;
        }
      }
      return true;
    } else {
      return true;
    }
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    BaseItemData oldItemData = getOldItemData(oldItemPosition);
    BaseItemData newItemData = getNewItemData(newItemPosition);
    if (oldItemData != null && newItemData != null) {
      // Unlike areItemsTheSame, this ignores type() and compares only class names; a length
      // mismatch or empty arrays fall through to true.
      if (oldItemData.getClass().getName().equals(newItemData.getClass().getName())) {
        //itemType一样，进行contentSameCompare
        Object[] oldContentSame = oldItemData.contentSameCompare();
        Object[] newContentSame = newItemData.contentSameCompare();
        if (oldContentSame.length == newContentSame.length && oldContentSame.length > 0) {
          for (int i = 0; i < oldContentSame.length; i++) {
            if (oldContentSame[i] != null && !oldContentSame[i].equals(newContentSame[i])) {
              return false;
            }
          }
        }
        return true;
      }
    }
    return false;
  }

  @Nullable
  @Override
  public Object getChangePayload(int oldItemPosition, int newItemPosition) {
    // DiffUtil calls this when items match but their contents differ; the Bundle reaches the
    // adapter's bind call as a payload, holding the new item under the key "itemData".
    Bundle payload = new Bundle();
    payload.putSerializable("itemData", getNewItemData(newItemPosition));
    return payload;
  }


}
