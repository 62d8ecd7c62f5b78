/*
 * Builds a bottom date picker entirely in code: a white column with a bar of cancel, title and
 * confirm texts over a DatePicker capped at the current time. Callers construct it, attach a
 * listener with the chainable setDateConfirmListener and show it. The views exist only after
 * onCreate runs on first show, and confirm reads the picker at click time.
 */
package com.galronia.android.galronia.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;

/**
 * Bottom date picker (birthday). Confirm hands year, month (1-12) and day to the listener as
 * unpadded numbers and closes; cancel only closes.
 */
public class DateDialog extends GeekDialog {
    /**
     * Optional; when null, confirm only closes the dialog.
     */
    private DateConfirmListener dateConfirmListener;
    private DatePicker mDatePicker;

    public DateDialog(GeekActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(mActivity);
        TextView cancelTv = createText("取消");
        TextView titleTv = createText("选择日期");
        // Zero width with weight 1 lets the title fill the space between the two fixed-width side
        // texts.
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(0, Window.toPx(45), 1));
        TextView confirmTv = createText("确定");
        confirmTv.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
        bar.addView(cancelTv);
        bar.addView(titleTv);
        bar.addView(confirmTv);
        layout.addView(bar);
        // The Holo dialog theme is applied only to the picker through the wrapper context, leaving
        // the dialog's own theme alone.
        mDatePicker = new DatePicker(new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        mDatePicker.setCalendarViewShown(false);
        // Fixed when the dialog is created, so future dates cannot be chosen.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        layout.addView(mDatePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // Set after setContentView so the window spans the full screen width and only the
        // content's height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateConfirmListener != null) {
                    // Picker months run from 0, so choosing March gives getMonth() 2 and sends
                    // "3".
                    dateConfirmListener.confirm(String.valueOf(mDatePicker.getYear()),
                            String.valueOf(mDatePicker.getMonth() + 1), String.valueOf(mDatePicker.getDayOfMonth()));
                }
                dismiss();
            }
        });
    }

    /**
     * Shared look for the bar texts at a fixed Window.toPx(70) by Window.toPx(45) size; the title
     * replaces its layout params afterwards.
     */
    private TextView createText(String text) {
        TextView textView = new TextView(mActivity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(Window.toPx(70), Window.toPx(45)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setText(text);
        return textView;
    }

    /**
     * Returns this for chaining; the listener is read at click time, so setting it after show also
     * works.
     */
    public DateDialog setDateConfirmListener(DateConfirmListener dateConfirmListener) {
        this.dateConfirmListener = dateConfirmListener;
        return this;
    }

    public interface DateConfirmListener {
        void confirm(String year, String month, String day);
    }
}
