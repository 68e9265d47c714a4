package com.yixia.video.videoeditor.uilibs.recyclerview.base;

/**
 * @desc:BaseHolder的委托接口
 */

public interface IAgent<T> {

    /**
     * 获取拥有父itemView的Holder对象
     *
     * @param clazz BaseHolder
     * @return
     */
    T agent(Class<? extends T> clazz);


    /**
     * 获取无父itemView的Holder对象
     *
     * @param clazz BaseHolder
     * @return
     */
    T get(Class<? extends T> clazz);

}
