/*
 * A full-screen dialog that lists delivery areas one page at a time and reports the tapped area
 * through a callback. The constructor builds the list and requests the first page. When the user
 * scrolls to the end, the adapter calls onLoadMoreRequested, which repeats the same request with
 * the current pageNumber. Each successful non-empty page increments pageNumber and is appended to
 * data, the list the adapter also holds. Leaving through the close view or the back key dismisses
 * the dialog and finishes the host activity, while picking an item only dismisses the dialog.
 */
package com.galronia.android.galronia.control.home.address;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.entity.PostArea;
import com.galronia.android.galronia.view.itemdecoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDialog extends GeekDialog implements BaseQuickAdapter.RequestLoadMoreListener {

    private MyAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so each page is appended in place and then
     * passed back to setNewData.
     */
    private List<PostArea> data = new ArrayList<>();
    /**
     * Zero-based page index sent to Userbo.locationPostArea; it advances only after a page comes
     * back with items, so a failed or empty response leaves it on the same page.
     */
    private int pageNumber = 0;
    /**
     * May stay null if setCallback is never called; ItemClick checks for that before using it.
     */
    private DeliveryDialogCallback mCallback;

    public DeliveryDialog(GeekActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_deliver, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closing without a choice also ends the owning activity, not just the dialog.
                mActivity.finish();
            }
        });


        mAdapter = new MyAdapter(R.layout.item_dialog_delivery, data);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, new int[]{android.R.attr.listDivider}));
        recyclerView.setAdapter(mAdapter);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        // Requests the first page with pageNumber still 0.
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Checking for a repeat count of 0 handles a held key only once; returning true consumes
        // the event so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            dismiss();
            mActivity.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Example: after pages 0 and 1 return items, pageNumber is 2; if page 2 comes back empty,
     * loadMoreEnd is called and pageNumber stays at 2.
     */
    private void initData() {
        Userbo.locationPostArea(pageNumber, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<PostArea> listObj = result.getListObj(PostArea.class);
                    if (listObj == null || listObj.isEmpty()) {
                        mAdapter.loadMoreEnd();
                    } else {
                        pageNumber++;
                        data.addAll(listObj);
                        mAdapter.setNewData(data);
                    }
                } else {
                    // pageNumber is left unchanged here, so the next load-more request asks for
                    // the same page again.
                    mAdapter.loadMoreFail();
                    result.printErrorMsg();
                }
            }
        });


    }

    /**
     * Returns this so the callback can be chained onto construction.
     */
    public DeliveryDialog setCallback(DeliveryDialogCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onLoadMoreRequested() {
        initData();
    }

    private class MyAdapter extends BaseQuickAdapter<PostArea, BaseViewHolder> {

        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<PostArea> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PostArea item) {
            helper.setText(R.id.textView, item.getName());
            // A new ItemClick is created on every bind and captures that row's item, so a recycled
            // row reports the item it was last bound to.
            helper.getView(R.id.layout).setOnClickListener(new ItemClick(item));
        }
    }

    private class ItemClick implements View.OnClickListener {

        PostArea item;

        private ItemClick(PostArea item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                mCallback.select(item);
            }
            // Only the dialog is dismissed here; unlike close and back, the host activity is kept.
            dismiss();
        }
    }

    public interface DeliveryDialogCallback {
        void select(PostArea item);
    }


}
