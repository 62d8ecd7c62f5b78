/*
 * Gives every subclass one WaitDialog, created on the first showProgressDialog and reused for
 * later calls.
 */
package com.galronia.android.galronia.control;

import com.eldetec.android.geek.GeekActivity;
import com.galronia.android.galronia.dialog.WaitDialog;

public class BaseActivity extends GeekActivity {

    private WaitDialog waitDialog;

    public void showProgressDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(mActivity);
        }
        waitDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
