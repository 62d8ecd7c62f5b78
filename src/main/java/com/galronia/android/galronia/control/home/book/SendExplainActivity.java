/*
 * Opens a screen that inflates activity_send_explain and sets its title text to "寄书说明"; the rest
 * of the content comes from the layout.
 */
package com.galronia.android.galronia.control.home.book;

import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;

public class SendExplainActivity extends BaseActivity {

    /**
     * Filled from R.id.no_title_Tv by the FindViewById annotation; initView relies on it being
     * bound.
     */
    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_explain);
        initView();
        initListener();
    }

    private void initView() {
        mNoTitleTv.setText("寄书说明");


    }

    private void initListener() {

    }

}
