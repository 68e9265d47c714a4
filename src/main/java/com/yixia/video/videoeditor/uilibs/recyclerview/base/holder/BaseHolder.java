/*
 * Base RecyclerView view holder that keeps its item view, the bound item and an optional IAgent,
 * and routes item clicks to a listener. Every constructor ends in one of two core constructors,
 * which call initView() and then afterInitView(); the layout-resource constructors first inflate
 * the view. setData() stores the item and passes it to bindData(), or to emptyData() when it is
 * null. getProxyHolder() asks the agent for a holder by class, and needItemOnClick() turns on
 * click forwarding.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.base.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.IAgent;

import java.util.List;

/**
 * @desc:RV的ViewHolder基类，在Adpater中被复用
 */

public abstract class BaseHolder<ItemData> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private IAgent agent;           //HolderAgent装载器
    private ItemData itemData;              //此Holder对应的Data，记得在extends的时候传入指定DataBean Object
    public View itemView;           //此Holder对应的itemView
    private ItemData realItemData;          //此Holder对应的Data，记得在extends的时候传入指定DataBean
    private ItemOnClickListener itemOnClickListener;

    /**
     * Inflates against the parent so the parent's layout params apply, but with attachToRoot false
     * because RecyclerView attaches item views itself.
     */
    private static View inflater(ViewGroup parent, int resource) {
        LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return li.inflate(resource, parent, false);
    }

    private static View inflater(Context context, int resource) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway item_group_root view serves only as the parent for layout params; the
        // returned view is not attached to it.
        View root = li.inflate(R.layout.item_group_root, null);
        return li.inflate(resource, (ViewGroup) root, false);
    }

    public abstract void bindData(ItemData item);


    /**
     * initView() runs inside the super constructor chain, before subclass field initializers, so
     * it must not depend on subclass fields; the agent is still null here.
     */
    public BaseHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        initView();
        afterInitView();
    }

    public BaseHolder(View itemView, IAgent agent) {
        super(itemView);
        this.itemView = itemView;
        // The agent is set before initView() so that initView() can already use getAgent().
        setAgent(agent);
        initView();
        afterInitView();
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化View之后
     */
    public void afterInitView() {
    }

    public BaseHolder(ViewGroup parent, int resource) {
        this(inflater(parent, resource));
    }

    public BaseHolder(ViewGroup parent, int resource, IAgent agent) {
        this(inflater(parent, resource), agent);
    }

    public BaseHolder(Context parent, int resource) {
        this(inflater(parent, resource));
    }

    public Context getContext() {
        if (itemView != null) {
            return itemView.getContext();
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public void setData(ItemData itemData) {
        this.itemData = itemData;
        if (itemData != null) {
            bindData(itemData);
        } else {
            emptyData(itemData);
        }
    }

    /**
     * The payload list is not used; this behaves like setData(itemData).
     */
    public void setData(ItemData itemData, List<Object> payload) {
        this.itemData = itemData;
        if (itemData != null) {
            bindData(itemData);
        } else {
            emptyData(itemData);
        }
    }

    public void emptyData(ItemData itemData) {

    }

    public IAgent getAgent() {
        return agent;
    }

    public void setAgent(IAgent agent) {
        this.agent = agent;
    }

    /**
     * 寻找当前级别的Holder的同级Holder
     *
     * @return
     */
    public BaseHolder getProxyHolder() {
        // Asks the agent for a holder of this holder's own runtime class; with no agent the result
        // is null.
        BaseHolder holder = null;
        if (agent != null) {
            Class<? extends BaseHolder> clazz = getClass();
            holder = (BaseHolder) agent.get(clazz);
        }
        return holder;
    }

    /**
     * 寻找指定Class的Holder
     *
     * @param clazz
     * @return
     */
    public BaseHolder getProxyHolder(Class<? extends BaseHolder> clazz) {
        return agent != null ? (BaseHolder) agent.get(clazz) : null;
    }

    /**
     * 获取本Holder对应的ItemData，用于某些修改，通知刷新
     *
     * @return
     */
    public ItemData getItemData() {
        return itemData;
    }

    /**
     * 初始化完成的holder
     *
     * @return 本Holder
     */
    public BaseHolder initDone() {
        return this;
    }

    /**
     * 绑定数据
     */
    public void bindData() {

    }

    /**
     * 绑定数据
     */
    public void bindData(ItemData itemData, List<Object> payload) {
        bindData(itemData);
    }

    /**
     * 设置需要点击
     *
     * @param l
     */
    public BaseHolder needItemOnClick(ItemOnClickListener l) {
        itemOnClickListener = l;
        // The holder itself becomes the itemView's click listener, and onClick() then forwards to
        // l; returning this allows chaining.
        itemView.setOnClickListener(this);
        return this;
    }

    public boolean isNeedItemOnClick() {
        return itemOnClickListener != null;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // getAdapterPosition() is negative (NO_POSITION) when the holder is not bound or the
        // adapter has pending changes, so such clicks are dropped.
        if (position >= 0) {
            notifyClick(position, v);
        }
    }

    protected void notifyClick(int position, View view) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(position, view);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        Context context = getContext();
        StringBuffer sb = new StringBuffer(s);
        if (context != null) {
            sb.append("Context类名为" + context.getClass().getCanonicalName());
        }
        sb.append("Holder类名为" + this.getClass().getCanonicalName());
        return sb.toString();
    }

    /**
     * 调用指定ID的View
     *
     * @param viewId
     * @param <T>
     * @return
     */
    @SuppressWarnings(value = "unchecked")
    protected <T extends View> T findViewById(@IdRes int viewId) {
        // The cast is unchecked: the caller's target type decides T, and a wrong type fails with
        // ClassCastException at the call site.
        return (T) itemView.findViewById(viewId);
    }

    public interface ItemOnClickListener {

        /**
         * rv 在此索引的Item的点击
         *
         * @param position
         * @param view
         */
        void onClick(int position, View view);
    }

}
