/*
 * Builds each row in code as a vertical LinearLayout holding the model's name, then horizontal
 * rows of three equal-width category cells. A recycled layout is emptied and refilled on every
 * bind, so no old cells or click listeners remain. Clicking a cell passes the model bean and that
 * category's index to ArticleListActivity.actionStart.
 */
package com.galronia.android.galronia.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.control.home.article.ArticleListActivity;
import com.galronia.android.galronia.entity.CategoryModelListBean;
import com.galronia.android.galronia.entity.GoodsCategoryListBean;

import java.util.List;

/**
 * Right pane of the classify screen: each row is a model's name over its goods categories, three
 * per line; a category opens ArticleListActivity on that category's tab.
 */
public class RightAdapter extends BaseAdapter {
    private static final int COLUMNS = 3;
    private List<CategoryModelListBean> mList;
    private GeekActivity mActivity;

    public RightAdapter(List<CategoryModelListBean> list, GeekActivity activity) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) convertView;
        if (layout == null) {
            layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(Window.toPx(10), Window.toPx(10), Window.toPx(10), Window.toPx(5));
        }
        layout.removeAllViews();
        final CategoryModelListBean bean = mList.get(position);
        TextView titleTv = new TextView(mActivity);
        titleTv.setText(bean.getName());
        titleTv.setTextSize(14);
        titleTv.setTextColor(Color.parseColor("#222222"));
        layout.addView(titleTv);
        List<GoodsCategoryListBean> categoryList = bean.getGoodsCategoryList();
        // A null category list counts as empty, leaving only the title.
        int size = categoryList == null ? 0 : categoryList.size();
        LinearLayout row = null;
        // The loop runs past size until i is a multiple of COLUMNS, filling the last row with
        // blank cells so each cell keeps a third of the width: size 4 runs i up to 5, giving rows
        // 0-2 and 3-5 with 4 and 5 blank, while size 0 adds no row.
        for (int i = 0; i < size || i % COLUMNS != 0; i++) {
            // A new row starts at each multiple of three, and i = 0 always starts one, so row is
            // set before it is first used.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mActivity);
                layout.addView(row);
            }
            TextView itemTv = new TextView(mActivity);
            // Width 0 with weight 1 splits each row evenly among its three cells.
            itemTv.setLayoutParams(new LinearLayout.LayoutParams(0, Window.toPx(40), 1));
            itemTv.setGravity(Gravity.CENTER);
            itemTv.setTextSize(13);
            itemTv.setSingleLine(true);
            itemTv.setTextColor(Color.parseColor("#666666"));
            if (i < size) {
                // i is copied into a final local so that each listener captures its own cell's
                // index.
                final int index = i;
                itemTv.setText(categoryList.get(i).getName());
                itemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleListActivity.actionStart(mActivity, bean, index);
                    }
                });
            }
            row.addView(itemTv);
        }
        return layout;
    }
}
