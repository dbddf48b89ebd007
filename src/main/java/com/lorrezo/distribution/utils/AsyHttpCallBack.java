/*
 * Callback for an asynchronous request, receiving response text or an error message.
 */
package com.lorrezo.distribution.utils;

/**
 * 异步请求结果回调
 * @Package com.lorrezo.distribution.utils
 */
public interface AsyHttpCallBack {
    void onSuccess(String result);
    void onFail(String result);
}
