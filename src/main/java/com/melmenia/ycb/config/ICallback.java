/*
 * Single callback whose untyped Object payload each receiver must cast to the type it expects.
 */
package com.melmenia.ycb.config;

public interface ICallback {
    void callBack(Object data);
}
