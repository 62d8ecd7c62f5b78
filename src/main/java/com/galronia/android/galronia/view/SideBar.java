/*
 * Vertical letter index bar. onDraw splits the height into equal slots for the 27 entries of
 * LETTERS and draws each label, highlighting the one at index choose. onTouchEvent maps the
 * touch's y to a slot, updates choose and tells the listener when the slot changes. Lifting or
 * cancelling clears the highlight and the background.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldetec.android.geek.utils.Window;

/**
 * 右侧 A-Z 字母索引条，按住或滑动时回调当前字母
 */
public class SideBar extends View {

    /**
     * A to Z followed by '#', 27 entries; slot i covers one 27th of the height.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
    /**
     * Index of the highlighted slot; -1 means none, so no label matches it.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = (float) getHeight() / LETTERS.length;
        // Text is 80% of a slot high but no larger than Window.toPx(12), so labels shrink on a
        // short bar.
        paint.setTextSize(Math.min(singleHeight * 0.8f, Window.toPx(12)));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // Baseline sits 80% down each slot; with height 540 each slot is 20, so the first
            // label's baseline is at 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and y 100 give 100 / 540 * 27 = 5.0, slot 5 ('F'). The int cast
        // truncates toward zero, so a y just above the top still maps to slot 0, while larger
        // overshoots fall outside 0..26 and the range check below ignores them.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // The listener fires only when the slot changes, so a drag within one letter
                // reports it once.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (mOnTouchingLetterChangedListener != null) {
                        mOnTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        invalidate();
        // Consuming every event keeps the whole gesture, MOVE and UP included, coming to this
        // view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.mOnTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
