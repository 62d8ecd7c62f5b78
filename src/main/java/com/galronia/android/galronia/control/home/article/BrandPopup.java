/*
 * A popup grid of brands, fetched from the server when the popup is constructed; tapping a brand
 * reports it through Callback and closes the popup. The constructor sets the layout, binds
 * BeanAdapter to the shared data list, and only then starts the request. The response appends to
 * that same list and notifies the adapter, so the grid fills in asynchronously after the popup
 * exists. No selection is remembered: every checkbox is drawn unchecked and reset after a tap.
 */
package com.galronia.android.galronia.control.home.article;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.http.Result;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.entity.Brand;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrandPopup extends GeekPopupWindow {

    /**
     * Backing list shared by reference with BeanAdapter; it is only ever appended to.
     */
    private List<Brand> data = new ArrayList<>();
    private Callback mCallback;
    private BeanAdapter mAdapter;

    public BrandPopup(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.popup_brank, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mAdapter = new BeanAdapter(mActivity, data, R.layout.item_book_screen_option);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(mAdapter);
        // The request starts from the constructor, so each new BrandPopup fetches the brand list
        // again.
        initBrand();
    }

    /**
     * Returns this so construction and callback setup can be chained.
     */
    public BrandPopup setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    private void initBrand() {
        Articlebo.goodsBrand(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<Brand> listObj = result.getListObj(Brand.class);
                    // A missing or empty brand list leaves the grid as it was.
                    if (listObj == null || listObj.isEmpty()) {
                        return;
                    }
                    data.addAll(listObj);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private class BeanAdapter extends CommonAdapter<Brand> {

        public BeanAdapter(Context context, List<Brand> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Brand item) {
            CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setText(item.getName());
            // Forced unchecked on every bind, so a reused row never keeps an earlier tap's state.
            checkBox.setChecked(false);
            // A fresh listener is attached on each bind so it carries the brand now shown in this
            // row.
            checkBox.setOnClickListener(new ItemClickListener(holder, item));
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        ViewHolder holder;
        Brand item;

        private ItemClickListener(ViewHolder holder, Brand item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The callback runs before the box is unchecked and the popup dismissed; with no
            // callback set, a tap only closes the popup.
            if (mCallback != null) {
                mCallback.select(item);
            }
            if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked(false);
            }
            dismiss();
        }
    }

    public interface Callback {
        void select(Brand brand);
    }
}
