/*
 * Base node of a singly linked handler chain. A node that accepts the payload returns its
 * converted value; otherwise the payload is passed along the chain.
 */
package com.yixia.base.chain;

/**
 * 抽象节点
 */
public abstract class AbstractHandler<T> implements ChainHandler<T> {
    private ChainHandler<T> next;

    public void setNext(ChainHandler<T> next) {
        this.next = next;
    }

    public ChainHandler<T> getNext() {
        return next;
    }

    @Override
    public T handle(T payload) {
        T result;
        if (canHandle(payload)) {
            result = convert(payload);
        } else {
            ChainHandler<T> next = getNext();
            // The first non-null result from further down the chain wins. With no next node, or a
            // null from it, the result is null.
            if (next != null && (result = next.handle(payload)) != null) {
                return result;
            }
            result = null;
        }
        return result;
    }
}
