/*
 * Centered prompt asking the user to turn on GPS. It reuses the dialog_cancel_rescue layout and
 * replaces its content text in onCreate. Both buttons share one listener. Confirm opens the system
 * location settings screen through the hosting activity, and either button then dismisses.
 */
package com.galronia.android.galronia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;

/**
 * <功能简述>提示开启GPS
 */
public class GPSDialog extends GeekDialog {
    @FindViewById(id = R.id.cause_content_tv)
    private TextView contentTv;
    @FindViewById(id = R.id.cancel_tv)
    private TextView cancelTv;
    @FindViewById(id = R.id.sure_tv)
    private TextView sureTv;
    /**
     * Kept so the confirm click can start the settings screen from the activity rather than from
     * the dialog.
     */
    private GeekActivity mGeekActivity;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    // Request code 0 goes to the activity's startActivityForResult, so that
                    // activity's onActivityResult gets the return from settings.
                    mGeekActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);
                    break;
                default:
                    break;
            }
            // Reached for every click; cancel falls into default and only dismisses.
            dismiss();
        }
    };

    public GPSDialog(GeekActivity activity) {
        super(activity);
        mGeekActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_rescue, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimations(R.style.DialogAnimCenter);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // Pads the decor view left and right by 36 units converted through Window.toPx, narrowing
        // the full-width window's content.
        getWindow().getDecorView().setPadding(Window.toPx(36), 0, Window.toPx(36), 0);
        initListener();
        // Overrides whatever text the shared layout holds for this view.
        contentTv.setText("打开GPS提升定位准确度,是否现在开启？");
    }

    private void initListener() {
        cancelTv.setOnClickListener(mOnClickListener);
        sureTv.setOnClickListener(mOnClickListener);
    }
}
