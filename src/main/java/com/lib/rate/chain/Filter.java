/*
 * One step of a ChainLink chain, handed the value being passed along.
 */
package com.lib.rate.chain;

public interface Filter<T> {
    T  filter(T param);
}
