package com.eldetec.android.geek.http;

public abstract class ResultCallBack {

    /**
     * 主线程回调，失败时 result.isSuccess() 为 false
     */
    public abstract void onSuccess(int what, Result result);
}
