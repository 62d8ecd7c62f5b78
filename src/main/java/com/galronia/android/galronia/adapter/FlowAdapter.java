/*
 * Supplies SelfFlowLayout with one label per string in the list: getCount reports how many there
 * are, and getView builds a fresh TextView for a position.
 */
package com.galronia.android.galronia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.utils.Window;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.view.SelfFlowLayout;

import java.util.List;

public class FlowAdapter {
    private Context mContext;
    private List<String> mList;

    public FlowAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public  int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Creates a new TextView on every call and never reads parent. Position must lie between 0 and
     * getCount() - 1. Padding is 5 on the right and 3 below, converted through Window.toPx.
     */
    public View getView(SelfFlowLayout parent, int position) {
        TextView tvNav = new TextView(mContext);
        tvNav.setTextColor(mContext.getResources().getColor(R.color.main_text_gray));
        tvNav.setPadding(0, 0, Window.toPx(5), Window.toPx(3));
        tvNav.setTextSize(12);
        tvNav.setText(mList.get(position));
        tvNav.setGravity(Gravity.CENTER);
        return tvNav;
    }


}
