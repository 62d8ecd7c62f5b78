/*
 * Shows one feedback entry passed in as the serializable "opinion" extra: its content, plus either
 * the reply with its formatted time or a hidden reply section when no reply exists. The header's
 * right-hand text opens OpinionAddActivity for a new entry, and this screen stays underneath.
 */
package com.galronia.android.galronia.control.user.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.Opinion;

/**
 * 反馈列表详情
 */
public class OpinionDeatilActivity extends BaseActivity {
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    @FindViewById(id = R.id.title_right_tv)
    private TextView titleRight;

    @FindViewById(id = R.id.opinion_detail_cont)
    private TextView cont;
    @FindViewById(id = R.id.opinion_detail_time)
    private TextView replyTime;
    @FindViewById(id = R.id.opinion_detail_reply_time)
    private TextView replyCont;
    @FindViewById(id = R.id.reply_ll)
    private LinearLayout replyLl;

    private Opinion opinionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_deatil);
        initView();
        initListner();
    }

    private void initView() {
        title.setText("意见反馈");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("添加反馈");
        // This is null when the extra is absent, and updateView then leaves every view as laid
        // out.
        opinionBean = (Opinion) getIntent().getSerializableExtra("opinion");
        updateView(opinionBean);

    }

    private void updateView(Opinion opinionBean) {
        if(opinionBean!=null){
            cont.setText(opinionBean.getContent());
        }
        if(opinionBean==null){
            return;
        }

        // TextUtils.isEmpty treats both null and an empty reply as no reply, which hides the block
        // and sets the placeholder text. Otherwise the block is shown with the reply and its reply
        // time in TimeUtil's hour-minute format.
        if(TextUtils.isEmpty(opinionBean.getReply())){
            replyLl.setVisibility(View.GONE);
            replyCont.setText("暂无回复");
        }else{
            replyLl.setVisibility(View.VISIBLE);
            replyCont.setText(opinionBean.getReply());
            replyTime.setText(TimeUtil.getDateToString(opinionBean.getReplyTime(),TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
        }
    }

    private void initListner() {
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, OpinionAddActivity.class));
            }
        });
    }
}
