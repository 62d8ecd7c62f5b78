/*
 * Builds each row in code as a single-line, centred TextView 50 dp high, reusing recycled rows.
 * defSelect marks the highlighted row; setDefSelect changes it and refreshes the list, and each
 * bind colours the row by comparing its position with defSelect.
 */
package com.galronia.android.galronia.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.entity.CategoryListBean;

import java.util.List;

/**
 * Left pane of the classify screen: one row per parent category, the selected one highlighted.
 */
public class LeftAdapter extends BaseAdapter {
    private List<CategoryListBean> mList;
    private GeekActivity mActivity;
    /**
     * Starts at 0, so the first category is highlighted until setDefSelect is called.
     */
    private int defSelect = 0;

    public LeftAdapter(List<CategoryListBean> list, GeekActivity activity) {
        mList = list;
        mActivity = activity;
    }

    public void setDefSelect(int position) {
        defSelect = position;
        notifyDataSetChanged();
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
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mActivity);
            // AbsListView.LayoutParams is the type a list child needs; the height is fixed at 50
            // dp.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Window.toPx(50)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setSingleLine(true);
        }
        textView.setText(mList.get(position).getName());
        boolean selected = position == defSelect;
        // Both colours are set on every bind, so a recycled row that was selected loses its
        // highlight.
        textView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
        // Selected text takes the app's primary colour resource.
        textView.setTextColor(selected ? mActivity.getResources().getColor(R.color.colorPrimary) : Color.parseColor("#222222"));
        return textView;
    }
}
