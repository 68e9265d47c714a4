/*
 * Lazily builds BaseHolder instances by reflection and caches one per holder class, keyed by
 * canonical class name. Both lookups build the holder around the RecyclerView given to the
 * constructor, so that view becomes the holder's itemView. agent() uses the (View, IAgent)
 * constructor and passes this agent in, while get() uses the (View) constructor. Both share one
 * pool, so whichever runs first for a class decides which constructor built the cached instance.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.utils.Logger;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc:HolderAgent全量委托
 */

public class HolderAgent implements IAgent<BaseHolder> {

    /**
     * Holds one instance per class name; entries are never removed, so each holder lives as long
     * as this agent.
     */
    private Map<String, BaseHolder> mAgentHolderPool = new HashMap<String, BaseHolder>();
    private RecyclerView mRecyclerView;

    public HolderAgent(RecyclerView recyclerView, BaseAdapter baseAdapter) {
        this.mRecyclerView = recyclerView;
        // Registers this agent with the adapter through setHolderAgent right at construction.
        baseAdapter.setHolderAgent(this);
    }

    /**
     * 获取拥有父itemView的Holder对象
     *
     * @param clazz BaseHolder
     * @return
     */
    @Override
    public BaseHolder agent(Class<? extends BaseHolder> clazz) {
        BaseHolder holder = null;
        if (clazz != null) {
            holder = mAgentHolderPool.get(clazz.getCanonicalName());
            if (holder == null) {
                Class paramTypes[] = {View.class, IAgent.class};
                Constructor constructors[] = clazz.getConstructors();
                for (Constructor constructor : constructors) {
                    Logger.e("HolderAgent", "Constructor " + constructor);
                    System.out.println(constructor);
                }

                try {
                    // The RecyclerView fills the View parameter and this agent fills the IAgent
                    // one; if there is no public constructor with exactly these types, it throws
                    // and lands in the catch.
                    holder = (BaseHolder) clazz.getConstructor(paramTypes).newInstance(mRecyclerView, this);
                    mAgentHolderPool.put(clazz.getCanonicalName(), holder);
                } catch (Exception e) {
                    Logger.e("HolderAgent", "没有找到Holder       " + clazz.getCanonicalName());
                    e.printStackTrace();

                }
            }

        }
        return holder;
    }


    /**
     * 获取无父itemView的Holder对象
     *
     * @param clazz BaseHolder
     * @return
     */
    @Override
    public BaseHolder get(Class<? extends BaseHolder> clazz) {
        BaseHolder holder = null;
        if (clazz != null) {
            holder = mAgentHolderPool.get(clazz.getCanonicalName());
            if (holder == null) {
                Class paramTypes[] = {View.class};
                Constructor constructors[] = clazz.getConstructors();
                for (Constructor constructor : constructors) {
                    Logger.e("HolderAgent", "Constructor " + constructor);
                    System.out.println(constructor);
                }

                try {
                    holder = (BaseHolder) clazz.getConstructor(paramTypes).newInstance(mRecyclerView);
                    mAgentHolderPool.put(clazz.getCanonicalName(), holder);
                } catch (Exception e) {
                    Logger.e("HolderAgent", "没有找到Holder       " + clazz.getCanonicalName());
                    e.printStackTrace();

                }
            }

        }
        return holder;
    }
}
