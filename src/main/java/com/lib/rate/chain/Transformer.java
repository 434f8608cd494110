/*
 * One step of a TransformChain, applied to a Request in that chain.
 */
package com.lib.rate.chain;

import com.lib.rate.request.Request;

public interface Transformer {
    <T> Request<T> transform(Request<T> param) ;
}
