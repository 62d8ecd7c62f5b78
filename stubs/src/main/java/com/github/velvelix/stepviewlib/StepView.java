// Stand-in for the StepView library: a vertical timeline, one step_view_item row per item, with a dot per row on one line.
package com.github.velvelix.stepviewlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class StepView extends LinearLayout {

    private static final int DOT_TOP = 0;

    private final int radius;
    private final int leftMargin;
    private final int rightMargin;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultDotColor;
    private final int highDotColor;
    private final int dotPosition;
    private final Drawable defaultDotDrawable;
    private final Drawable highDotDrawable;
    private List<?> datas;
    private BindViewListener bindViewListener;

    public interface BindViewListener {
        void onBindView(TextView itemMsg, TextView itemDate, Object data);
    }

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StepView);
        radius = ta.getDimensionPixelSize(R.styleable.StepView_radius, getResources().getDimensionPixelSize(R.dimen.dp_4));
        leftMargin = ta.getDimensionPixelSize(R.styleable.StepView_leftMargin, getResources().getDimensionPixelSize(R.dimen.dp_10));
        rightMargin = ta.getDimensionPixelSize(R.styleable.StepView_rightMargin, getResources().getDimensionPixelSize(R.dimen.dp_10));
        linePaint.setStrokeWidth(ta.getDimensionPixelSize(R.styleable.StepView_lineWidth, Math.max(1, radius / 4)));
        linePaint.setColor(ta.getColor(R.styleable.StepView_lineColor, 0xffdddddd));
        defaultDotColor = ta.getColor(R.styleable.StepView_defaultDotColor, 0xffcccccc);
        highDotColor = ta.getColor(R.styleable.StepView_highDotColor, 0xffc2001a);
        dotPosition = ta.getInt(R.styleable.StepView_dotPosition, DOT_TOP);
        defaultDotDrawable = ta.getDrawable(R.styleable.StepView_defaultDotDrawable);
        highDotDrawable = ta.getDrawable(R.styleable.StepView_highDotDrawable);
        ta.recycle();
    }

    public void setDatas(List<?> datas) {
        this.datas = datas;
        fillRows();
    }

    public void setBindViewListener(BindViewListener listener) {
        bindViewListener = listener;
        fillRows();
    }

    private void fillRows() {
        removeAllViews();
        if (datas == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Object data : datas) {
            View row = inflater.inflate(R.layout.step_view_item, this, false);
            row.setPadding(leftMargin + 2 * radius + rightMargin, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
            if (bindViewListener != null) {
                bindViewListener.onBindView((TextView) row.findViewById(R.id.itemMsg), (TextView) row.findViewById(R.id.itemDate), data);
            }
            addView(row);
        }
    }

    private float dotY(View row) {
        if (dotPosition == DOT_TOP) {
            TextView msg = (TextView) row.findViewById(R.id.itemMsg);
            return row.getTop() + msg.getTop() + msg.getLineHeight() / 2f;
        }
        return row.getTop() + row.getHeight() / 2f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float x = leftMargin + radius;
        canvas.drawLine(x, dotY(getChildAt(0)), x, dotY(getChildAt(count - 1)), linePaint);
        for (int i = 0; i < count; i++) {
            float y = dotY(getChildAt(i));
            Drawable dot = i == 0 ? highDotDrawable : defaultDotDrawable;
            if (dot != null) {
                dot.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
                dot.draw(canvas);
            } else {
                dotPaint.setColor(i == 0 ? highDotColor : defaultDotColor);
                canvas.drawCircle(x, y, radius, dotPaint);
            }
        }
    }
}
