/*
 * Forwards progress-dialog calls to the host activity, so the host must be a BaseActivity or the
 * cast throws ClassCastException.
 */
package com.galronia.android.galronia.control;

import com.eldetec.android.geek.GeekFragment;

public class BaseFragment extends GeekFragment {

    public void showProgressDialog() {
        ((BaseActivity) mActivity).showProgressDialog();
    }

    public void dismissProgressDialog() {
        ((BaseActivity) mActivity).dismissProgressDialog();
    }
}
