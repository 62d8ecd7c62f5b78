/*
 * Shows a two-level category picker and returns the chosen subcategory to its caller as a
 * "goodBean" result. Categories are fetched once through Bookbo.categoryBook. For each top-level
 * group, a section is inflated holding a three-column RecyclerView of checkboxes. A single choice
 * is enforced across all those separate adapters by the activity fields checkBox (current choice,
 * whose tag holds the bean) and selectedCb (the box preselected from the incoming "cateId").
 * Confirm reads the bean from checkBox's tag.
 */
package com.galronia.android.galronia.control.home.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class CategoryActivity extends BaseActivity {
    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;

    @FindViewById(id = R.id.category_confirm_tv)
    private TextView mCategoryConfirmTv;
    @FindViewById(id = R.id.category_ll)
    private LinearLayout mCategoryLl;
    private List<Category> categoryLists;
    private List<Category.GoodsCategoryListBean> goodsCategoryLists;
    private WaitDialog waitDialog;
    /**
     * Id passed in by AddBookActivity; the subcategory with an equal id starts checked.
     */
    private String cateId;//选中的id
    /**
     * Current selection shared by every adapter; null means nothing is chosen and confirm refuses.
     */
    private CheckBox checkBox;//上次的CheckBox
    /**
     * Box checked because of cateId; it is unchecked and dropped on the first change anywhere in
     * the list.
     */
    private CheckBox selectedCb;//默认的CheckBox

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        mNoTitleTv.setText("选择分类");
        initView();
        initListener();
        getCategoryData();
    }

    private void initView() {
        cateId = getIntent().getStringExtra("cateId");
        categoryLists = new ArrayList<>();
        waitDialog = new WaitDialog(mActivity);
        // Shown until the category request's callback dismisses it, whether or not the request
        // succeeded.
        waitDialog.show();
    }

    private void initListener() {
        mCategoryConfirmTv.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.category_confirm_tv:
                    if (checkBox == null) {
                        PrintUtil.toastMakeText("请选择分类");
                    } else {
                        Category.GoodsCategoryListBean goodBean = (Category.GoodsCategoryListBean) checkBox.getTag();
                        if (goodBean != null) {
                            Intent intent = new Intent();
                            intent.putExtra("goodBean", goodBean);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getCategoryData() {
        Bookbo.categoryBook(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // One section is added per top-level category; a failed request or an empty
                    // list leaves the screen with only the confirm button.
                    categoryLists = result.getListObj(Category.class);
                    if (categoryLists != null && categoryLists.size() > 0) {
                        for (Category category : categoryLists) {
                            View view = mInflater.inflate(R.layout.item_category, null);
                            TextView cateName = (TextView) view.findViewById(R.id.catefory_name);
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_recycler);
                            cateName.setText(category.getName());
                            // Three subcategory columns per section.
                            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                            CategoryAdapter adapter = new CategoryAdapter(R.layout.item_category_goods, category.getGoodsCategoryList());
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(onItemClickListener);
                            mCategoryLl.addView(view);
                        }
                    }
                }
            }
        });
    }

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        private Object item;

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    };


    private class CategoryAdapter extends BaseQuickAdapter<Category.GoodsCategoryListBean, BaseViewHolder> {


        public CategoryAdapter(@LayoutRes int layoutResId, @Nullable List<Category.GoodsCategoryListBean> data) {
            super(layoutResId, data);
        }

        public CategoryAdapter(@Nullable List<Category.GoodsCategoryListBean> data) {
            super(data);
        }

        public CategoryAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Category.GoodsCategoryListBean item) {
            if (item != null) {
                helper.setText(R.id.category_word, item.getName());
                // The category_word view is itself the CheckBox, so the text set above is its
                // label.
                final CheckBox WordCb = (CheckBox) helper.getView(R.id.category_word);
                // The else branch unchecks views that the RecyclerView reuses for other items.
                if (!TextUtils.isEmpty(cateId) && cateId.equals(item.getId())) {
                    WordCb.setChecked(true);
                    checkBox = selectedCb = WordCb;
                    checkBox.setTag(item);
                } else {
                    WordCb.setChecked(false);
                }
                WordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The first change anywhere clears the cateId preselection, so it cannot
                        // stay checked alongside a new choice.
                        if (selectedCb != null && selectedCb.isChecked()) {
                            selectedCb.setChecked(false);
                            selectedCb = null;
                        }
                        if (isChecked) {
                            if (checkBox == null) {
                                checkBox = WordCb;
                                checkBox.setTag(item);
                            } else {
                                // Unchecking the old box fires its own listener synchronously,
                                // which sets checkBox to null. The assignment right after then
                                // makes the new box current. For example, with A checked, tapping
                                // B unchecks A and then sets checkBox = B.
                                if (checkBox.isChecked()) {
                                    checkBox.setChecked(false);
                                    checkBox = WordCb;
                                    checkBox.setTag(item);
                                } else {
                                    checkBox = WordCb;
                                    checkBox.setTag(item);
                                }
                            }
                        } else if (checkBox != null) {
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(true);
                                checkBox = null;
                            } else {
                                checkBox = null;
                            }
                        }
                    }
                });
            }
        }
    }
}
