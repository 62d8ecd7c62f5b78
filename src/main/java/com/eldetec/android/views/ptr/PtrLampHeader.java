/*
 * Pull-to-refresh header for PtrFrameLayout that draws a lamp circle, a grey base and a status
 * line, all scaled by screen density. The UI callbacks only change the text and a brightness
 * fraction through show, which redraws. While pulling, the fraction follows the pull percent,
 * capped at 1, and the text changes once the pull passes the refresh offset.
 */
package com.eldetec.android.views.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部：一盏随下拉逐渐点亮的灯和状态文字
 */
public class PtrLampHeader extends View implements PtrUIHandler {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;
    private String text = "下拉刷新";
    private float density;

    public PtrLampHeader(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fills what the parent offers; height asks for 64 dp, resolved against the parent's
        // spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (64 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f - 8 * density, r = 12 * density;
        paint.setStyle(Paint.Style.FILL);
        // Alpha grows from 60 at percent 0 to 255 at percent 1, so the lamp brightens as the user
        // pulls.
        paint.setColor(Color.argb((int) (60 + 195 * percent), 255, 190, 0));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(cx - r / 2, cy + r, cx + r / 2, cy + r * 1.5f, paint);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx, cy + r * 1.5f + 14 * density, paint);
    }

    private void show(String s, float p) {
        text = s;
        percent = p;
        invalidate();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        show("下拉刷新", 0);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Keeps the current fraction and only resets the text.
        show("下拉刷新", percent);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        show("正在刷新...", 1);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        show("刷新完成", 1);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // The pull percent can go past 1 beyond the refresh offset, so it is capped to keep
            // alpha at most 255: a pull of 1.4 counts as 1.
            show(ptrIndicator.isOverOffsetToRefresh() ? "松开刷新" : "下拉刷新", Math.min(1f, ptrIndicator.getCurrentPercent()));
        }
    }
}
