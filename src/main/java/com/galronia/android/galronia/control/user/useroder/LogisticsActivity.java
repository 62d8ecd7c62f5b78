/*
 * Shows the tracking details of one shipment. The caller passes the logistics number, company
 * code, image URL and item count as intent extras. initData fills the header views from whichever
 * extras are non-empty. When both number and company are present, it asks Orderbo for the tracking
 * list and hands it to the StepView, whose bind listener renders each entry's text and formatted
 * time. formatPhoneNumber separately turns phone-number matches in a string into underlined,
 * colored spans that open a confirmation dialog when tapped.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.velvelix.stepviewlib.StepView;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.ApiLogisticsList;
import com.galronia.android.galronia.enums.ExpressXueEnum;

import java.util.List;
import java.util.regex.Pattern;

public class LogisticsActivity extends BaseActivity{

    /**
     * Linkify uses this pattern to find phone numbers: one of the listed prefix groups followed by
     * exactly eight digits.
     */
    private static final String PATTERN_PHONE = "((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8}";

    /**
     * 拨打电话用到的 Scheme
     */
    private static final String SCHEME_TEL = "tel:";

    private String logisticscompany;
    private String logisticsNo;
    private String totalNumStr;

    /**
     * Tracking entries from the last successful response; null until the callback has run.
     */
    private List<ApiLogisticsList.ApiLogisticslistBean> logisticslistBean;
    private ApiLogisticsList apiLogisticsList;

    private String imgUrl;

    @FindViewById(id = R.id.logistics_stepview)
    private StepView stepView;

    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    @FindViewById(id = R.id.logistics_img)
    private ImageView imageView;
    @FindViewById(id = R.id.logistics_totalnum)
    private TextView totalNum;
    @FindViewById(id = R.id.logistics_express)
    private TextView express;
    @FindViewById(id = R.id.logistics_orderid)
    private TextView orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        // Views are touched only after setContentView has set the layout.
        title.setText("物流详情");
        // initData runs before the empty initView and initListener hooks, so any setup added there
        // already sees the extras and header text.
        initData();
        initView();
        initListener();
    }

    private void initView() {
    }

    private void initData() {
        logisticsNo = getIntent().getStringExtra("logisticsNo");
        logisticscompany = getIntent().getStringExtra("logisticscompany");
        imgUrl = getIntent().getStringExtra("imgUrl");
        totalNumStr = getIntent().getStringExtra("totalNumStr");


        // Each header view is filled only when its extra is non-empty and otherwise keeps the
        // layout default; for example, totalNumStr "3" shows 共3件商品.
        if (!TextUtils.isEmpty(totalNumStr)) {
            totalNum.setText("共"+totalNumStr+"件商品");
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            GeekBitmap.display(imageView, imgUrl);
        }
        if (!TextUtils.isEmpty(logisticscompany)) {
            // valueOf needs the company code to match an ExpressXueEnum constant name exactly, or
            // it throws IllegalArgumentException.
            express.setText(ExpressXueEnum.valueOf(logisticscompany).getTitle());
        }
        if (!TextUtils.isEmpty(logisticsNo)) {
            orderid.setText(logisticsNo);
        }


        // The tracking query needs both number and company; if either is missing, the step list is
        // never filled.
        if (!TextUtils.isEmpty(logisticsNo)&& !TextUtils.isEmpty(logisticscompany)){
            Orderbo.logisticsTracking(logisticsNo, logisticscompany, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    // On failure the error message is only printed, and stepView keeps whatever
                    // data it had.
                    if (result.isSuccess()){
                        apiLogisticsList = result.getObj(ApiLogisticsList.class);
                        logisticslistBean = apiLogisticsList.getApiLogisticslist();
                        // The bind listener receives each list element as Object, so it must cast
                        // back to ApiLogisticslistBean, which matches the list passed here.
                        stepView.setDatas(logisticslistBean);
                        //动态设置条目的内容和时间
                        stepView.setBindViewListener(new StepView.BindViewListener() {
                            @Override
                            public void onBindView(TextView itemMsg, TextView itemDate,  Object data) {
                                ApiLogisticsList.ApiLogisticslistBean apiLogisticslistBean = (ApiLogisticsList.ApiLogisticslistBean) data;
                                itemMsg.setText(apiLogisticslistBean.getContext());
                                // The entry time goes through TimeUtil with its hour-minute format
                                // before display.
                                itemDate.setText(TimeUtil.getDateToString(apiLogisticslistBean.getTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
                            }
                        });
                    }else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    private void initListener() {
    }

    /**
     * Builds a copy of str in which phone matches become custom clickable spans. The view's
     * movement method is set so that these spans receive taps, but the caller must still put the
     * returned text on the view.
     */
    private SpannableStringBuilder formatPhoneNumber(TextView view, String str) {
        //设置电话字符串可以点击的效果
        view.setMovementMethod(LinkMovementMethod.getInstance());
        //新建一个可变的字符串用来组装处理好的内容
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(str);

        //查找电话匹配规则的字符串设置点击事件
        Linkify.addLinks(textBuilder, Pattern.compile(PATTERN_PHONE), SCHEME_TEL);

        //查找特定的 URLSpan 的几个子类
        URLSpan[] urlSpans = textBuilder.getSpans(0, textBuilder.length(), URLSpan.class);

        //循环遍历并处理每个电话的点击事件
        for (final URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            // Only spans that Linkify created with the tel: scheme are replaced; any other URLSpan
            // keeps its default behavior.
            if (url.startsWith(SCHEME_TEL)) {
                //获得urlSpan的起始位置
                int start = textBuilder.getSpanStart(urlSpan);
                //获得urlSpan的结束位置
                int end = textBuilder.getSpanEnd(urlSpan);
                //移除该位置的 URLSpan
                textBuilder.removeSpan(urlSpan);
                //设置我们自己实现的点击事件
                textBuilder.setSpan(new ClickableSpan() {
                    // The replacement span covers the same start and end as the removed URLSpan,
                    // and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside it.
                    @Override
                    public void onClick(View widget) {
                        //简单处理 取出电话内容为点击事件
                        String phone = urlSpan.getURL().replace(SCHEME_TEL, "");

                        // The message shows the span's URL with the tel: prefix stripped, and the
                        // dialog is built on mActivity from BaseActivity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("是否拨打电话："+phone);
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the default link style first, so the color and underline
                        // set next override it.
                        super.updateDrawState(ds);
                        //自定义超链接字符样式
                        ds.setColor(Color.parseColor("#3f8de2"));
                        ds.setUnderlineText(true);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return textBuilder;
    }
}
