/*
 * Centered two-button prompt whose behavior is wired entirely in the constructor: the commit
 * button passes true to the optional callback and dismisses, while the escape button only
 * dismisses, so the callback never sees false from this class. BuyDialog shows it when an order
 * preview fails with code 50000 and opens recharge from the callback.
 */
package com.galronia.android.galronia.dialog;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;

public class BalanceEmptyDialog extends GeekDialog {


    public BalanceEmptyDialog(@NonNull GeekActivity activity,final BalanceEmptyDialogCallback callback) {
        super(activity);
        setContentView(R.layout.dialog_balance_empty, Window.toPx(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.select(true);
                }
                dismiss();
            }
        });

        // No callback here, so escaping leaves the caller uninformed.
        findViewById(R.id.tv_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface BalanceEmptyDialogCallback{
        void select(boolean select);
    }
}
