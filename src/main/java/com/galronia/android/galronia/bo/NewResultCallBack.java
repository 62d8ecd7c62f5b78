/*
 * Wraps GeekHttp results so that an invalid-login code ends the session in one place. onSuccess
 * checks each result and forwards all others to onResultSuccess, which subclasses implement.
 */
package com.galronia.android.galronia.bo;

import android.content.Intent;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.entity.Key;

public abstract class NewResultCallBack extends ResultCallBack {
    @Override
    public void onSuccess(int what, Result result) {
        // For code 10002 the cached user is cleared and LoginActivity is opened from the current
        // activity with type USER_LOGOUT. That activity must be a BaseActivity. onResultSuccess is
        // not called in this case.
        if("10002".equals(result.getRetCode())){//登录信息无效
            UserCache.clean();
            BaseActivity mActivity = (BaseActivity) ActivityManager.getActivity().get();
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("type", Key.USER_LOGOUT);
            mActivity.startActivity(intent);
            PrintUtil.toastMakeText("请登录");
        }else{
            onResultSuccess(what,result);
        }
    }

    public abstract void onResultSuccess(int what, Result result);
}
