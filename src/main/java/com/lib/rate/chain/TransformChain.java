/*
 * Links Transformers into a chain over a Request; apply walks to the last link before
 * transforming, so transformers run from tail to head, each on the request the later links
 * returned.
 */
package com.lib.rate.chain;

import com.lib.rate.request.Request;

public class TransformChain  {
    TransformChain next;
    private Transformer transformer;

    public TransformChain(Transformer transformer) {
        this.transformer = transformer;
    }

    /**
     * 对请求进行处理，递归调用使得顺序执行
     */
    public Request apply(Request source) {
        if (this.next != null) {
            source = next.apply(source);
        }

        if (this.transformer != null) {
            transformer.transform(source);
        }

        return source;
    }

    /**
     * 设置下一个链接
     */
    public TransformChain setNext(TransformChain transformerChain) {
        this.next = transformerChain;
        return this;
    }
}
