/*
 * Provides a minus/plus counter drawn in numberTv whose value moves only within minValue and
 * maxValue on clicks. Limits and the start value come from XML attributes in initView. The buttons
 * are found and wired in onFinishInflate, which also draws the first value. Each click reports the
 * current value and a status code to the listener, whether or not the value changed.
 */
package com.galronia.android.galronia.view.shopcart;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronia.android.galronia.R;

public class MyNumberPicker extends LinearLayout implements View.OnClickListener{

    /**
     * Status codes passed as the second argument of onValueChange: NORMAL after a real change,
     * MAX_VALUE or MINVALUE when a click hit that limit and the value stayed put.
     */
    public static final int MAX_VALUE=1;
    public static final int MINVALUE=2;
    public static final int NORMAL=0;

    private TextView subTv;
    private TextView addTv;
    private TextView numberTv;

    private int maxValue=Integer.MAX_VALUE;
    private int minValue=1;
    private int level=1;
    private int defaultValue=1;

    private int value;
    private OnValueChangeListener changeListener;

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.my_number_picker,this,true);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.MyNumberPicker);
        // 属性顺序：最大值、最小值、级别、默认值
        maxValue=ta.getInt(R.styleable.MyNumberPicker_picker_max,Integer.MAX_VALUE);
        minValue=ta.getInt(R.styleable.MyNumberPicker_picker_min,1);
        level=ta.getInt(R.styleable.MyNumberPicker_picker_step,1);
        defaultValue=ta.getInt(R.styleable.MyNumberPicker_picker_value,1);
        ta.recycle();
        value=defaultValue;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        subTv=(TextView)findViewById(R.id.id_number_picker_subtract);
        addTv =(TextView)findViewById(R.id.id_number_picker_add);
        numberTv=(TextView)findViewById(R.id.id_number_picker_number);
        addTv.setOnClickListener(this);
        subTv.setOnClickListener(this);
        changeView();
    }

    private void changeView(){
        numberTv.setText(String.valueOf(value));
    }

    @Override
    public void onClick(View v) {
        // Any click not on the plus button counts as minus. At a limit the value is unchanged but
        // the listener is still told, e.g. with max 5 and value 5 a plus tap reports (5,
        // MAX_VALUE), and with the default min of 1 a minus tap at 1 reports (1, MINVALUE).
        if(v.getId() == R.id.id_number_picker_add){ // 加号
            if(value<maxValue){
                value++;
                if(changeListener!=null){
                    changeListener.onValueChange(value, NORMAL);
                }
            }else{ // 已达最大值
                if(changeListener!=null){
                    changeListener.onValueChange(value, MAX_VALUE);
                }
            }
        }else{ // 减号
            if(value>minValue){
                value--;
                if(changeListener!=null){
                    changeListener.onValueChange(value, NORMAL);
                }
            }else{
                if(changeListener!=null){
                    changeListener.onValueChange(value, MINVALUE);
                }
            }
        }
        // Redrawn after every click, even when the value did not change.
        changeView();
    }

    public MyNumberPicker setChangeListener(OnValueChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    /**
     * The limit setters neither clamp the current value nor redraw; the new bounds take effect
     * from the next click.
     */
    public MyNumberPicker setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public MyNumberPicker setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the value without checking the bounds or calling the listener; it redraws through
     * numberTv, which is only looked up in onFinishInflate, so it must be called after inflation
     * has finished.
     */
    public void setValue(int value) {
        this.value = value;
        changeView();
    }

    /**
     * 回调
     */
    public static interface OnValueChangeListener{
        /** 当前值, 状态 */
        public void onValueChange(int nowValue,int type);
    }
}
