/*
 * Recycler adapter in which every row is a UserSearchItemHolder given the search view and
 * presenter, so a row tap can report the chosen user and close the screen.
 */
package com.yixia.videoeditor.user.search;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class UserSearchAdapter extends BaseAdapter {

    private UserSearchView searchView;
    private UserSearchPresenter presenter;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because there is only one kind of row.
        return createItemHolder(parent,viewType);
    }

    public BaseHolder<BaseItemData> createItemHolder(ViewGroup parent, int viewType) {
        UserSearchItemHolder searchItemHolder = new UserSearchItemHolder(parent);
        searchItemHolder.setSearchView(searchView);
        searchItemHolder.setPresenter(presenter);
        return searchItemHolder;
    }

    /**
     * Must be called before the first holder is created. Holders built earlier keep null
     * references, and their taps do nothing.
     */
    public void setSearchViewAndPresenter(UserSearchView searchView,UserSearchPresenter presenter) {
        this.searchView = searchView;
        this.presenter = presenter;
    }
}
