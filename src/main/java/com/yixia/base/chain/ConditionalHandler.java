package com.yixia.base.chain;

/**
 * Every node gets a turn: a fitting node converts and hands the converted value on, and a
 * non-fitting node passes the payload through unchanged.
 */
public abstract class ConditionalHandler<T> extends AbstractHandler<T> {

    /**
     * The return is the next node's non-null result, else this node's converted value when it
     * fits, else its input.
     */
    @Override
    public T handle(T payload) {
        boolean isFit = canHandle(payload);
        ChainHandler<T> next = getNext();

        if(isFit){
            // 转换结果交给下一个节点, 下一个节点没有结果时返回转换结果
            T result = convert(payload);
            if(next != null){
                T nextResult = next.handle(result);
                result = nextResult != null ? nextResult : result;
            }
            return result;
        }else{
            if(next != null){
                T nextResult = next.handle(payload);
                payload = nextResult != null ? nextResult : payload;
            }
            return payload;
        }
    }

}
