/*
 * Shows a "check more" row under a home category list. Tapping the row opens the goods list for
 * that category, with the category name as the title and the "indexCategory" tag. The activity and
 * category the click needs come only from the bean constructor, and init wires the listener once
 * the row has been injected.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.home.article.HotGoodsActivity;
import com.galronia.android.galronia.entity.CategoryListModelListBean;

/**
 * Describe：主页更多footer
 */

public class HomeMoreFooterView extends LinearLayout {

    @FindViewById(id = R.id.check_more_rl)
    private RelativeLayout checkMoreRl; // 点击查看更多


    private GeekActivity mGeekActivity;
    private CategoryListModelListBean mCategoryListModelListBean;

    /**
     * Only this constructor stores the activity and category that the click handler reads; the
     * layout constructors leave both unset.
     */
    public HomeMoreFooterView(Context context, CategoryListModelListBean categoryListModelListBean) {
        super(context);
        mCategoryListModelListBean = categoryListModelListBean;
        mGeekActivity = (GeekActivity) context;
        init(context);
    }

    public HomeMoreFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeMoreFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_check_more, this, true);
        InjectedView.init(this, this);
        // The listener is attached after injection because checkMoreRl is assigned only by
        // InjectedView.init.
        initListener();
    }

    private void initListener() {
        checkMoreRl.setOnClickListener(mOnClickListener);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 跳转到新页面
            HotGoodsActivity.actionStart(mGeekActivity, mCategoryListModelListBean.getCategoryName(), "indexCategory", mCategoryListModelListBean.getCategory());
        }
    };

}
