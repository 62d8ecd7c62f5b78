/*
 * Shows a two-entry message menu titled "消息". Tapping either row opens MessageListActivity with
 * the string extra "type" set to "wuliu" or "xitong", which that screen uses to pick its title,
 * its data source and its row layout.
 */
package com.galronia.android.galronia.control.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;

public class MessageActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    /**
     * 物流消息
     */
    @FindViewById(id = R.id.message_wuliu_ll)
    private LinearLayout mMessageWuliuLl;

    /**
     * 系统通知
     */
    @FindViewById(id = R.id.message_xitong_ll)
    private LinearLayout mMessageXitongLl;

    /**
     * Kept as a field but rebuilt on every click, so no extras carry over from an earlier tap.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        title.setText("消息");
        initView();
        initListener();
    }

    private void initView() {

    }

    private void initListener() {
        mMessageWuliuLl.setOnClickListener(onClickListener);
        mMessageXitongLl.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            intent = new Intent();
            switch (view.getId()) {
                case R.id.message_wuliu_ll:
                    intent.setClass(mActivity, MessageListActivity.class);
                    intent.putExtra("type", "wuliu");
                    startActivity(intent);
                    break;
                // This case has no break of its own and falls into default, which only breaks, so
                // the result is the same as the case above.
                case R.id.message_xitong_ll:
                    intent.setClass(mActivity, MessageListActivity.class);
                    intent.putExtra("type", "xitong");
                    startActivity(intent);
                default:
                    break;
            }
        }
    };
}
