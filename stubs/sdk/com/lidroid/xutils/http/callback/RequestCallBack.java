// Stand-in for xUtils 2 (com.lidroid.xutils) RequestCallBack: the callbacks of HttpUtils.send, run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** Called before the request is sent, on the thread that called send. */
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** msg is never null. */
    public abstract void onFailure(HttpException error, String msg);
}
