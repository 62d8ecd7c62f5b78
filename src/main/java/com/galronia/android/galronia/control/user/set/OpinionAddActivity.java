/*
 * Lets the user submit feedback. The header's right-hand text acts as a submit button that sends
 * the trimmed content and an optional contact number through Userbo.feedback_save. The screen
 * closes on success, and on failure it prints the error and keeps the typed text.
 */
package com.galronia.android.galronia.control.user.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;

/**
 * 添加意见反馈
 */
public class OpinionAddActivity extends BaseActivity {
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;
    @FindViewById(id = R.id.title_right_tv)
    private TextView titleRight;

    @FindViewById(id = R.id.opinion_add_cont)
    private EditText cont;
    private String contStr;
    @FindViewById(id = R.id.opinion_add_phone)
    private EditText phone;
    private String phoneStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_add);
        initView();
        initListner();
    }

    private void initView() {
        title.setText("添加反馈");
        // The header's right-hand text view is reused as the submit button, and initListner
        // attaches its click handler.
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("提交");
    }

    private void initListner() {
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPionion();
            }
        });
    }


    private void addPionion() {
        contStr = cont.getText().toString().trim();
        phoneStr = phone.getText().toString().trim();
        // Only the content is required. An empty phone field is still sent, as an empty string.
        if (TextUtils.isEmpty(contStr)) {
            PrintUtil.toastMakeText("请输入内容");
            return;
        }

        Userbo.feedback_save(contStr, phoneStr, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("提交成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });

    }
}
