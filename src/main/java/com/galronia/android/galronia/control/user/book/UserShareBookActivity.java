/*
 * Hub screen for the user's shared books, with a title bar whose right-hand text is relabelled as
 * a deposit link. Each of the three clickable views routes through onClick to another screen:
 * sending a book, the book order list, or the deposit page.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.home.book.SendBookActivity;
import com.galronia.android.galronia.control.user.info.UserDepositActivity;

public class UserShareBookActivity extends BaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.send_layout)
    private LinearLayout mSendLayout;
    @FindViewById(id = R.id.order_layout)
    private LinearLayout mOrderLayout;
    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;
    @FindViewById(id = R.id.no_more_Tv)
    private TextView mNoMoreTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_share_book);
        mNoTitleTv.setText("我的共享书");
        mNoMoreTv.setText("押金");
        // The right-hand title text is shown in white and made clickable, so it acts as the entry
        // to the deposit screen.
        mNoMoreTv.setTextColor(Color.WHITE);
        mNoMoreTv.setOnClickListener(this);
        mSendLayout.setOnClickListener(this);
        mOrderLayout.setOnClickListener(this);
    }

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, UserShareBookActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_layout:
                // The send screen is started with a plain intent and no extras, unlike the other
                // two targets, which use their actionStart helpers.
                startActivity(new Intent(mActivity, SendBookActivity.class));
                break;
            case R.id.order_layout:
                BookOrderActivity.actionStart(mActivity);
                break;
            case R.id.no_more_Tv:
                UserDepositActivity.actionStart(mActivity);
                break;
            default:
                break;
        }
    }
}
