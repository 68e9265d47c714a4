package io.rong.imkit;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * A local photo offered in the chat's photo grid (GridSelectMediaAdapter), by its file path.
 */
public class ChatSelectPhotoUIDao extends BaseItemData {
    private final String path;

    public ChatSelectPhotoUIDao(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{path};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{path};
    }
}
