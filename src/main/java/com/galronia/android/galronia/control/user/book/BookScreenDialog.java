/*
 * Side-panel dialog that lets the user pick at most one goods category from a two-column grid
 * grouped under category headings. The constructor flattens each Category into a heading bean
 * marked as title, followed by its child beans. The adapter draws headings across both columns and
 * options as checkboxes. Checking an option stores it in chooseBean and unchecking clears it; the
 * confirm button passes chooseBean, possibly null, to BookScreenDialogCallback.choose and closes
 * the dialog.
 */
package com.galronia.android.galronia.control.user.book;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class BookScreenDialog extends GeekDialog {

    private RecyclerView recyclerView;

    public BookScreenDialog(final GeekActivity activity, List<Category> categoryLists, Category.GoodsCategoryListBean goodsCategoryListBean, final BookScreenDialogCallback callback) {
        super(activity);
        // A fixed 265-wide panel converted by Window.toPx, full height, placed on the right edge.
        setContentView(R.layout.dialog_book_screen, Window.toPx(265), ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.RIGHT);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));

        // With a null or empty list no adapter is set and confirm gets no listener, so the panel
        // offers nothing to choose.
        if (categoryLists != null && !categoryLists.isEmpty()) {
            data = new ArrayList<>();
            for (Category category : categoryLists){
                // Heading rows are new beans carrying only a name and the title flag; two
                // categories with 3 and 2 children give 7 rows: heading, 3 options, heading, 2
                // options.
                Category.GoodsCategoryListBean bean = new Category.GoodsCategoryListBean();
                bean.setTitle(true);
                bean.setName(category.getName());
                data.add(bean);
                data.addAll(category.getGoodsCategoryList());
            }

            mAdapter = new CategoryAdapter(data,goodsCategoryListBean);
            recyclerView.setAdapter(mAdapter);

            findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        callback.choose(chooseBean);
                    }
                    dismiss();
                }
            });
        }
    }

    private List<Category.GoodsCategoryListBean> data;
    private CategoryAdapter mAdapter;

    private class CategoryAdapter extends BaseMultiItemQuickAdapter<Category.GoodsCategoryListBean, BaseViewHolder> {
        private List<Category.GoodsCategoryListBean> data;

        public CategoryAdapter(List<Category.GoodsCategoryListBean> data, Category.GoodsCategoryListBean goodsCategoryListBean) {
            super(data);
            this.data = data;
            // The current choice shows checked and is handed back if confirm is pressed unchanged.
            chooseBean = goodsCategoryListBean;
            // Type 1 is the heading layout and type 2 the option layout; the item type each bean
            // reports picks which one is used.
            addItemType(1, R.layout.item_book_screen_title);
            addItemType(2, R.layout.item_book_screen_option);
        }

        @Override
        protected void convert(BaseViewHolder helper, Category.GoodsCategoryListBean item) {
            switch (helper.getItemViewType()) {
                case 1://标题
                    helper.setText(R.id.titleTv, item.getName());
                    break;
                case 2://选项
                    CheckBox checkBox = helper.getView(R.id.checkbox);
                    checkBox.setText(item.getName());
                    // Matching is by id, so the preselected bean need not be the same object as
                    // the row's bean.
                    checkBox.setChecked(chooseBean != null && chooseBean.getId().equals(item.getId()));
                    // A fresh listener per bind ties the checkbox to the bean now shown in that
                    // recycled row.
                    checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(item));
                    break;
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Headings span both columns and options take one. For rows heading, A, B, C, heading,
            // A and B share a row, C sits alone, and the next heading starts a new row. Any
            // position outside data, such as views the adapter adds beyond the list, spans the
            // full width.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (data != null && !data.isEmpty()) && position < data.size() ? ((data != null && !data.isEmpty() && data.size() > position) ? (data.get(position).isTitle() ? 2 : 1) : 2) : 2;
                    }
                });
            }
        }
    }

    private class ItemCheckChangeListener implements  CompoundButton.OnCheckedChangeListener{
        private Category.GoodsCategoryListBean bean;
        private ItemCheckChangeListener(Category.GoodsCategoryListBean bean){
            this.bean = bean;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only user presses change the choice, so setChecked during binding is ignored; the
            // full redraw then unchecks the previously chosen option.
            if (buttonView.isPressed()){
                chooseBean = isChecked ? bean : null;
                if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The single current choice, or null; confirm hands it to the callback.
     */
    private Category.GoodsCategoryListBean chooseBean;

    public interface BookScreenDialogCallback{
        void choose(Category.GoodsCategoryListBean goodsCategoryListBean);
    }
}
