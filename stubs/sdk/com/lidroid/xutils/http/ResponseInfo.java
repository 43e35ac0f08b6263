// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** The response body. */
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
