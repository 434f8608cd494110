/*
 * Applies a linked chain of filters to one value, recursing to the tail first so the head's filter
 * runs last.
 */
package com.lib.rate.chain;

/**
 * 拦截器链接链接，对数据依次进行处理
 */
public class ChainLink<T> {

    private ChainLink<T> next;
    private Filter<T> filter;

    public ChainLink(Filter filter) {
        this.filter = filter;
    }

    public ChainLink<T> setNext(ChainLink<T> next) {
        this.next = next;
        return this;
    }

    public T apply(T result) {

        if (this.next != null) {
            result = next.apply(result);
        }

        if (this.filter != null) {
            // Its return is dropped, so a filter acts only by changing the value in place.
            filter.filter(result);
        }
        return result;
    }



}
