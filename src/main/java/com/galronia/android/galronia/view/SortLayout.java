/*
 * Shows a sort bar with time, brand and price tabs and turns taps on them into one sort(timeOrder,
 * priceOrder, brand) callback. Time and price are exclusive orderings: tapping one toggles its own
 * direction and resets the other to NORMAL, while red text marks the active tab. The brand tab
 * opens a BrandPopup that is built once; this view is the popup's callback, so select stores the
 * picked brand id and reports it. The brand value survives later time and price taps until
 * clearBrand resets it.
 */
package com.galronia.android.galronia.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.home.article.BrandPopup;
import com.galronia.android.galronia.entity.Brand;

public class SortLayout extends LinearLayout implements View.OnClickListener , BrandPopup.Callback{

    /**
     * Receives every sort change; when null, taps still update icons and state but nothing is
     * reported.
     */
    private SortLayoutListener sortLayoutListener;

    /** 组件 */
    @FindViewById(id = R.id.sort_layout)
    private LinearLayout mSortLayout;

    /** 时间 */
    @FindViewById(id = R.id.time_layout)
    private LinearLayout mTimeLayout;
    @FindViewById(id = R.id.time_img)
    private ImageView mTimeImg;
    @FindViewById(id = R.id.time_tv)
    private TextView mTimeTv;

    /**
     * Values held by timeOrder and priceOrder and passed to the listener; NORMAL marks a field
     * with no choice and is also the start value of brand.
     */
    public static final String ASC = "asc";
    public static final String DESC = "desc";
    public static final String NORMAL = "";
    private String timeOrder = NORMAL;
    @FindViewById(id = R.id.brand_layout)
    private LinearLayout mBrandLayout;
    @FindViewById(id = R.id.brand_tv)
    private TextView mBrandTv;
    @FindViewById(id = R.id.brand_img)
    private ImageView mBrandImg;
    /**
     * Created on the first brand tap and reused afterwards, so its callback is set only once.
     */
    private BrandPopup mBrandPopup;
    /** 价格 */
    @FindViewById(id = R.id.price_layout)
    private LinearLayout mPriceLayout;
    @FindViewById(id = R.id.price_tv)
    private TextView mPriceTv;
    @FindViewById(id = R.id.price_img)
    private ImageView mPriceImg;
    private String priceOrder = NORMAL;

    /** 品牌 */
    private String brand = NORMAL;

    /**
     * Host activity found by unwrapping the context; when none is found the brand tab does
     * nothing.
     */
    private GeekActivity mActivity;

    public SortLayout(Context context) {
        super(context);
        initView(context);
    }

    public SortLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SortLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.sort_layout,this,true);
        InjectedView.init(this, this);
        mActivity=scanForActivity(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeLayout.setOnClickListener(this);
        mBrandLayout.setOnClickListener(this);
        mPriceLayout.setOnClickListener(this);
    }

    /**
     * 点击监听
     * @param v
     *
     */
    @Override
    public void onClick(View v) {
        // Time and price toggle the same way: a tab that was DESC becomes ASC, and any other state
        // (ASC or NORMAL) becomes DESC, so a fresh tab sorts descending first and later taps
        // alternate.
        switch (v.getId()){
            case R.id.time_layout:
                if(DESC.equals(timeOrder)){ // 之前是降序
                    timeOrder=ASC;
                    mTimeImg.setImageResource(R.mipmap.ic_rank_asc);
                }
                else{
                    timeOrder=DESC;
                    mTimeImg.setImageResource(R.mipmap.ic_rank_desc);
                }
                mTimeTv.setTextColor(Color.parseColor("#c2001a"));
                mBrandTv.setTextColor(Color.parseColor("#666666"));
                mPriceTv.setTextColor(Color.parseColor("#666666"));
                // Choosing time clears the price order and icon so only one ordering is sent;
                // brand is kept.
                mPriceImg.setImageResource(R.mipmap.ic_rank_default);
                priceOrder=NORMAL;
                if(sortLayoutListener!=null){
                    sortLayoutListener.sort(timeOrder, priceOrder, brand);
                }
                break;
            case R.id.brand_layout:
                if(mActivity!=null){
                    //  检测弹窗
                    if(mBrandPopup==null) {
                        mBrandPopup = new BrandPopup(mActivity);
                        mBrandPopup.setCallback(this);
                    }
                    mTimeTv.setTextColor(Color.parseColor("#666666"));
                    mBrandTv.setTextColor(Color.parseColor("#c2001a"));
                    mPriceTv.setTextColor(Color.parseColor("#666666"));
                    mPriceImg.setImageResource(R.mipmap.ic_rank_default);
                    mTimeImg.setImageResource(R.mipmap.ic_rank_default);
                    // Both orders are cleared with their icons, so a picked brand is sent
                    // unsorted.
                    timeOrder=NORMAL;
                    priceOrder=NORMAL;
                    // No sort is sent here; the listener fires from select once the popup reports
                    // a pick.
                    mBrandPopup.showAsDropDown(mSortLayout);
                }
                break;
            case R.id.price_layout:
                if(DESC.equals(priceOrder)){ // 之前是降序
                    priceOrder=ASC;
                    mPriceImg.setImageResource(R.mipmap.ic_rank_asc);
                }
                else{
                    priceOrder=DESC;
                    mPriceImg.setImageResource(R.mipmap.ic_rank_desc);
                }
                mTimeTv.setTextColor(Color.parseColor("#666666"));
                mBrandTv.setTextColor(Color.parseColor("#666666"));
                mPriceTv.setTextColor(Color.parseColor("#c2001a"));
                // Mirror of the time case: the time order and icon are reset while brand is kept.
                mTimeImg.setImageResource(R.mipmap.ic_rank_default);
                timeOrder=NORMAL;
                if(sortLayoutListener!=null){
                    sortLayoutListener.sort(timeOrder, priceOrder, brand);
                }
                break;
        }
    }

    public SortLayout setSortLayoutListener (SortLayoutListener sortLayoutListener){
        this.sortLayoutListener=sortLayoutListener;
        return this;
    }

    /**
     * Resets only the stored brand, without redrawing the tab or notifying the listener, so the
     * next time or price sort goes out without a brand.
     */
    public SortLayout clearBrand(){
        brand=NORMAL;
        return this;
    }

    @Override
    public void select(Brand selectBean) {
        // A null pick is ignored and the old brand stays; otherwise the id is sent as text, e.g.
        // id 12 becomes "12", with the current orders.
        if(selectBean!=null){
            brand= String.valueOf(selectBean.getId());
            if(sortLayoutListener!=null){
                sortLayoutListener.sort(timeOrder, priceOrder, brand);
            }
        }
    }

    public static interface SortLayoutListener{
        public void sort(String timeOrder,String priceOrder,String brand);
    }

    /**
     * 寻找Activity
     *
     * @return
     */
    private GeekActivity scanForActivity(Context cont) {
        // Walks down the chain of ContextWrapper base contexts until an Activity appears,
        // returning null if the chain ends first; the Activity is cast to GeekActivity, so any
        // other Activity type throws ClassCastException.
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (GeekActivity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }
}
