/*
 * Shows a full-width popup whose grid has one checkbox per category in the given
 * CategoryModelListBean, with the chosen category's box checked. Tapping any box passes that
 * category to the callback, if one is set, and closes the popup; the pull image only closes it.
 * setChooseBean and setCallback return the popup so they can be chained. The chosen category is
 * read when grid rows are bound, so it should be set before the popup is shown, while the callback
 * is read at tap time.
 */
package com.galronia.android.galronia.control.home.article;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.CategoryModelListBean;
import com.galronia.android.galronia.entity.GoodsCategoryListBean;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;

import java.util.List;

/**
 * 热销商品分类目录
 */
public class HotGoodsCataloguePopup extends GeekPopupWindow {
    private Callback mCallback;
    /**
     * Compared by id with each row when the row is bound; null leaves every box unchecked.
     */
    private GoodsCategoryListBean chooseBean;

    public HotGoodsCataloguePopup(GeekActivity mActivity, CategoryModelListBean bean) {
        super(mActivity);
        setContentView(R.layout.popup_hot_goods, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        findViewById(R.id.pull_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        // The adapter works directly on the bean's category list, one item_book_screen_option row
        // per category.
        BeanAdapter adapter = new BeanAdapter(mActivity, bean.getGoodsCategoryList(), R.layout.item_book_screen_option);
        gridView.setAdapter(adapter);
    }

    /**
     * Nothing here rebinds the grid, so rows already drawn keep their old checked state after this
     * call.
     */
    public HotGoodsCataloguePopup setChooseBean(GoodsCategoryListBean chooseBean) {
        this.chooseBean = chooseBean;
        return this;
    }

    public HotGoodsCataloguePopup setCallback(Callback callback) {
        this.mCallback = callback;
        return this;
    }

    private class BeanAdapter extends CommonAdapter<GoodsCategoryListBean> {

        public BeanAdapter(Context context, List<GoodsCategoryListBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, GoodsCategoryListBean item) {
            CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setText(item.getName());
            // Checked state is set on every bind, so a recycled row never shows the check of the
            // category it held before.
            checkBox.setChecked(chooseBean != null && chooseBean.getId() == item.getId());
            // A new listener is attached on each bind so a recycled view reports its current
            // category, not an earlier one.
            checkBox.setOnClickListener(new ItemClickListener(holder, item));
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        ViewHolder holder;
        GoodsCategoryListBean item;

        private ItemClickListener(ViewHolder holder, GoodsCategoryListBean item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The callback is optional; the popup closes whether or not one is set.
            if (mCallback != null) {
                mCallback.select(item);
            }
            dismiss();
        }
    }

    public interface Callback {
        void select(GoodsCategoryListBean bean);
    }
}
