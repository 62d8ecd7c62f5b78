/*
 * Five-star rating bar. setStar clamps a mark, which may be fractional, to 0..5 and redraws.
 * onDraw builds one star path and paints it five times in grey, with a gold fill clipped to each
 * star's share of the mark. onTouchEvent, only once a listener is set, turns the touch x into a
 * whole-star mark and reports changes.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldetec.android.geek.utils.Window;

/**
 * 五角星评分条：setStar显示分数（可为小数）；设置了OnRatingChangeListener后可点击/滑动打分（整星）
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    /**
     * Current mark, kept within 0..STAR_COUNT by setStar.
     */
    private float starMark;
    private int starSize = Window.toPx(18);
    private int starGap = Window.toPx(4);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();
    private OnRatingChangeListener onRatingChangeListener;

    public StarBar(Context context) {
        super(context);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStar(float mark) {
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural size is five stars plus four gaps wide and one star high.
        setMeasuredDimension(resolveSize(starSize * STAR_COUNT + starGap * (STAR_COUNT - 1), widthMeasureSpec),
                resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = starSize / 2f;
        starPath.reset();
        // Ten points that alternate between outer radius r and inner radius 0.4r, 36 degrees
        // apart, starting at -90 degrees so the first point faces straight up.
        for (int i = 0; i < 10; i++) {
            double a = Math.PI / 5 * i - Math.PI / 2;
            float len = i % 2 == 0 ? r : r * 0.4f;
            // Offset by r so the star fits the square from 0 to starSize.
            float x = r + (float) (len * Math.cos(a)), y = r + (float) (len * Math.sin(a));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            // Each star sits one pitch (starSize + starGap) further right; the save/restore pair
            // undoes both this shift and the clip below.
            canvas.translate(i * (starSize + starGap), 0);
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawPath(starPath, paint);
            // Share of star i to fill: mark 3.5 gives 1 for stars 0 to 2 and 0.5 for star 3, and
            // for star 4 zero or less, which is skipped.
            float fill = Math.min(1f, starMark - i);
            if (fill > 0) {
                // Clipping to the left part of the square turns the gold star into a partial fill.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                paint.setColor(Color.parseColor("#ffb400"));
                canvas.drawPath(starPath, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onRatingChangeListener == null) {
            // Without a listener the bar only displays, and touches get the default View handling.
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Ceiling of x over the pitch; with 18 px stars and 4 px gaps (pitch 22), x = 30 gives
            // ceil(1.36) = 2.
            int mark = (int) Math.ceil(event.getX() / (starSize + starGap));
            // Touches left of the first star or past the last clamp to 1 and 5, so a touch rating
            // is never below one star.
            mark = Math.max(1, Math.min(STAR_COUNT, mark));
            // Comparing with the stored mark skips repeat updates and callbacks while a drag stays
            // over the same star.
            if (mark != starMark) {
                setStar(mark);
                onRatingChangeListener.onRatingChange(mark);
            }
        }
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
