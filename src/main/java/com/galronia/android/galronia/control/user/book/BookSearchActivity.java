/*
 * Searches books by a typed keyword and shows the results in a paged list. Pressing the search
 * button or the Enter key calls refresh, which clears the list and raises searchCount before
 * search asks Bookbo for page pageNumber. Reaching the end of the list calls search again for the
 * next page, through the adapter's load-more listener. Each request remembers the searchCount it
 * started under, so answers from an older search are ignored. Each page that brings rows is
 * appended to data and advances pageNumber, and tapping a row opens the detail screen for that
 * item's id.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.entity.GoodsBean;
import com.galronia.android.galronia.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BookSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

    @FindViewById(id = R.id.search_back)
    private ImageView mSearchBack;
    @FindViewById(id = R.id.search_cont_et)
    private EditText mSearchContEt;
    @FindViewById(id = R.id.search_start)
    private RelativeLayout mSearchStart;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);
        initView();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Load-more is bound to this recycler view, so reaching the end of the list calls
        // requestLoadMoreListener, which fetches the next page for the current searchKey.
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
        // The empty view starts with no message text; refresh sets its no-result message only when
        // a non-empty key is searched.
        emptyView = new EmptyView(mActivity, "", null);
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);

        mSearchBack.setOnClickListener(this);
        mSearchStart.setOnClickListener(this);
        // Only the search field listens for keys; onKey turns Enter into a search.
        mSearchContEt.setOnKeyListener(this);
    }

    /**
     * Zero-based index of the next page to request. refresh resets it, and it advances only after
     * a page that has rows.
     */
    private int pageNumber = 0;
    /**
     * Backing list shared with mAdapter, so clearing or appending here changes what the adapter
     * shows once it is notified.
     */
    private List<GoodsBean> data = new ArrayList<>();
    private EmptyView emptyView;
    /**
     * Key of the current search. refresh reads it from the field once, so later load-more pages
     * keep using it even if the field is edited.
     */
    private String searchKey = "";
    /**
     * Counts searches, so a page requested for an earlier search is dropped.
     */
    private int searchCount = 0;

    /**
     * 上拉加载
     */
    private BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Load-more reuses search with the stored searchKey and pageNumber and resets nothing.
            search();
        }
    };

    /**
     * Activity 数据适配器
     */
    private BaseQuickAdapter mAdapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_book_list, data) {
        @Override
        protected void convert(BaseViewHolder helper, GoodsBean item) {

            ImageView icon = helper.getView(R.id.icon);
            // The cover image is loaded into the row's icon view from the item's picture.
            GeekBitmap.display(icon, item.getPicture());

            helper.setText(R.id.item_address_tv, item.getTitle());
            helper.setText(R.id.author_tv, "作者：" + item.getAuthor());
            helper.setText(R.id.hot_count_tv, "人气值：" + item.getSales());
            // A new listener is bound on each bind, so a recycled row opens the item it currently
            // shows.
            helper.getView(R.id.layout_main).setOnClickListener(new ItemOnClickListener(helper, item));
        }
    };

    /**
     * The old results and page counter are cleared before the key is read, so an empty key still
     * leaves an empty list, and pages still pending from the earlier search are dropped. Only a
     * non-empty key starts a request.
     */
    private void refresh() {
        data.clear();
        pageNumber = 0;
        searchCount++;
        mAdapter.notifyDataSetChanged();
        searchKey = mSearchContEt.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            PrintUtil.toastMakeText("请输入搜索关键字");
        } else {
            emptyView.setText("暂无此书！");
            search();
        }
    }

    /**
     * 点击事件监听器
     */
    private class ItemOnClickListener implements View.OnClickListener {

        BaseViewHolder helper;
        GoodsBean item;

        private ItemOnClickListener(BaseViewHolder helper, GoodsBean item) {
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            ArticleDetailsActivity.actionStart(mActivity, String.valueOf(item.getId()));
        }
    }

    private void search() {
        showProgressDialog();
        // Snapshot of searchCount. If refresh runs before the answer arrives, the counts differ
        // and the answer is discarded.
        final int search = searchCount;
        // Requests page pageNumber for searchKey with a fixed "desc" order argument; the other two
        // filter arguments are null and an empty string.
        Bookbo.goodsBookList(pageNumber, null, searchKey, "desc", "",
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (search != searchCount) {
                            return;
                        }
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            List<GoodsBean> listObj = result.getListObj(GoodsBean.class);
                            // No rows means the results are exhausted, so load-more is ended and
                            // pageNumber stays put. Example: a search with two pages of results
                            // loads pages 0 and 1, then page 2 comes back empty and triggers
                            // loadMoreEnd.
                            if (listObj == null || listObj.isEmpty()) {
                                mAdapter.loadMoreEnd();
                            } else {
                                // setNewData also ends the pending load-more and turns it back
                                // on for a new search.
                                data.addAll(listObj);
                                mAdapter.setNewData(data);
                                // pageNumber moves only after rows arrive, so the next load-more
                                // asks for the following page.
                                pageNumber++;
                            }
                        } else {
                            // On failure the adapter shows its failed load-more state and
                            // pageNumber is unchanged, so a retry asks for the same page.
                            mAdapter.loadMoreFail();
                            result.printErrorMsg();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_start:
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the key-down of Enter counts, so the matching key-up does not start a second
        // search. Returning true consumes the event, so the field does not handle that Enter
        // itself.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            refresh();
            flag = true;
        }
        return flag;
    }

    /**
     * Starts this screen with a plain intent, without extras.
     */
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, BookSearchActivity.class);
        context.startActivity(starter);
    }


}
