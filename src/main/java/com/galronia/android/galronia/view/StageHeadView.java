/*
 * Builds a header card that shows a service point's address, phone and distance, or only a title
 * when there is nothing to show. The constructor taking a model and type stores both before
 * calling init, because init reads them to choose the visible parts. The constructors taking
 * attributes leave type null, so they always take the title-only path. setDistance can overwrite
 * the distance text later.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.LocationService;

import java.text.DecimalFormat;

/**
 * 特派专员通用头布局
 */
public class StageHeadView extends LinearLayout{

    @FindViewById(id = R.id.stage_head_title)
    private TextView headTitle;                      //头布局标题

    @FindViewById(id = R.id.stage_head_ll)
    private LinearLayout stageHeadll;                                      //总布局

    @FindViewById(id = R.id.have_point_ll)
    private LinearLayout havePoint;                         //有特派员

    @FindViewById(id = R.id.stage_non_ll)
    private LinearLayout nonPoint;                       //无特派员

    @FindViewById(id = R.id.view_default_stage_rl)
    private RelativeLayout stageRl;

    @FindViewById(id = R.id.view_stage_cb)
    private CheckBox stageCb;                            //选中按钮

    @FindViewById(id = R.id.view_stage_address_tv)
    private TextView addressTv;                         //地址

    @FindViewById(id = R.id.view_stage_mobile_tv)
    private TextView mobileTv;                          //电话

    @FindViewById(id = R.id.view_stage_distance_tv)
    private TextView distanceTv;                        //距离

    private LocationService.ServicePointModelBean servicePointModelBean;             //特派公司内容

    private String type;
    private GeekActivity mGeekActivity;

    public StageHeadView(Context context, LocationService.ServicePointModelBean servicePointModelBean,String type) {
        super(context);
        this.servicePointModelBean = servicePointModelBean;
        this.type = type;
        init(context);
    }

    public StageHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StageHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_head_stage,this,true);
        // The context is cast directly, so it must be a GeekActivity or construction throws
        // ClassCastException.
        mGeekActivity=(GeekActivity) context;
        InjectedView.init(this,this);        //初始化注解view
        // An empty or null type hides the whole card and shows the general title; a non-empty type
        // shows the default-point title, and the outcome then depends on whether a model was
        // passed.
        if (TextUtils.isEmpty(type)){
            headTitle.setText("您的学校（地址）附近有专属低呀专属特派员");
            stageHeadll.setVisibility(GONE);
        }else{
            headTitle.setText("您的默认低呀专属特派员");
            stageHeadll.setVisibility(VISIBLE);
            // With no model the card stays hidden; with one, the populated branch is shown and
            // filled from the model.
            if (servicePointModelBean == null) {
                nonPoint.setVisibility(GONE);
                stageHeadll.setVisibility(GONE);
            }else {
                havePoint.setVisibility(VISIBLE);
                stageHeadll.setVisibility(VISIBLE);
                initView();
            }
        }
    }

    /**
     * 设置数据
     */
    private void initView(){
        addressTv.setText(servicePointModelBean.getAddress());
        mobileTv.setText("联系方式："+servicePointModelBean.getMobile());
        // The distance is written only when its text form is not "0.0", otherwise distanceTv is
        // left unchanged; other values get two decimals and a metre suffix, e.g. 1234.5 becomes
        // "1234.50m".
        if(!"0.0".equals(""+servicePointModelBean.getDistance())){
            DecimalFormat df=new DecimalFormat("0.00");
            distanceTv.setText(df.format(servicePointModelBean.getDistance()) + "m");}
    }

    /**
     * 设置距离
     */
    public void setDistance(double distance){
        // Writes the text for any value, so unlike initView a zero is shown as "0.00m".
        DecimalFormat df=new DecimalFormat("0.00");
        distanceTv.setText(df.format(distance) + "m");
    }

}
