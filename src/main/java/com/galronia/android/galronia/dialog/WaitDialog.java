/*
 * Shows a simple wait dialog whose layout and content view are set up in the constructor, so
 * setContent works before or after showing. The static show creates it, shows it and returns it
 * for later dismissal.
 */
package com.galronia.android.galronia.dialog;

import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.galronia.android.galronia.R;

public class WaitDialog extends GeekDialog {
    private TextView contentTv;

    public WaitDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_wait);
        contentTv = (TextView) findViewById(R.id.content);
    }

    public static WaitDialog show(GeekActivity activity){
        WaitDialog dialog = new WaitDialog(activity);
        dialog.show();
        return dialog;
    }

    public void setContent(String content){
        contentTv.setText(content);
    }
}
