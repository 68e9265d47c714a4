/*
 * Contract for chain nodes: handle routes a payload, canHandle tests it, and convert transforms
 * it.
 */
package com.yixia.base.chain;

public interface ChainHandler<T> {
    T handle(T payload);
    boolean canHandle(T payload);
    T convert(T payload);
}
