/*
 * Centered single-image dialog that closes only when its image is tapped, since outside touches
 * are ignored.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

public class FirstEnterDetailDialog extends GeekDialog {

    @FindViewById(id = R.id.detail_first_img)
    private ImageView mDetailFirstImg;

    public FirstEnterDetailDialog(GeekActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fisrts_detail, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        // The whole image serves as the close control; this code has no separate close button.
        mDetailFirstImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
