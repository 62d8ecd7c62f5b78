/*
 * Lists shareable books page by page in a RecyclerView, sorted by either popularity or time and
 * optionally filtered by one category chosen in a dialog. Taps on the hot or time header change
 * the sort through rankHot or rankTime and then call refreshData, which empties the shared data
 * list and requests page zero again; reaching the end of the list calls initData for the next
 * page. The adapter is built on the same data list the request callback appends to, and
 * pageNumber, loadCount, timeOrder, hotOrder and chooseCategoryBean together decide what the next
 * request asks for. Categories are fetched only when the filter is first opened.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.entity.Category;
import com.galronia.android.galronia.entity.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class BookListActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;
    @FindViewById(id = R.id.more_img)
    private ImageView mMoreImg;
    @FindViewById(id = R.id.hot_img)
    private ImageView mHotImg;
    @FindViewById(id = R.id.hot_tv)
    private TextView mHotTv;
    @FindViewById(id = R.id.hot_layout)
    private LinearLayout mHotLayout;
    @FindViewById(id = R.id.time_img)
    private ImageView mTimeImg;
    @FindViewById(id = R.id.time_tv)
    private TextView mTimeTv;
    @FindViewById(id = R.id.time_layout)
    private LinearLayout mTimeLayout;
    @FindViewById(id = R.id.screen_layout)
    private LinearLayout mScreenLayout;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;

    /**
     * Built once on first use and reused afterwards, so it receives the selection that is current
     * at that moment.
     */
    private BookScreenDialog categoryDialog;
    private List<Category> categoryLists;
    /**
     * Null means no category filter, and the request then sends null as the category id.
     */
    private Category.GoodsCategoryListBean chooseCategoryBean;
    /**
     * After rankHot or rankTime only one of timeOrder and hotOrder is non-empty; initView calls
     * rankHot, so the first load sorts by hot descending with timeOrder empty.
     */
    private String timeOrder = "desc";
    private String hotOrder = "";

    /**
     * Shared with the adapter, which is constructed on this list, so clearing or appending here
     * changes the rows it shows.
     */
    private List<GoodsBean> data = new ArrayList<>();
    /**
     * Page index sent with the next request; it advances only after a non-empty page arrives, so
     * an empty or failed load leaves the same page to be asked for again.
     */
    private int pageNumber = 0;
    /**
     * Counts refreshes, so a page requested before the latest sort or filter change is dropped.
     */
    private int loadCount = 0;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sort taps flip the order and reload from page zero; the filter tap only opens the
            // dialog, and the reload happens in screenCallback once a category is chosen.
            switch (v.getId()) {
                case R.id.hot_layout:
                    rankHot();
                    refreshData();
                    break;
                case R.id.time_layout:
                    rankTime();
                    refreshData();
                    break;
                case R.id.screen_layout:
                    screen();
                    break;
                case R.id.more_img:
                    BookSearchActivity.actionStart(mActivity);
                    break;
            }
        }
    };
    private BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Requests pageNumber, which the last successful load has already advanced.
            initData();
        }
    };
    private BookScreenDialog.BookScreenDialogCallback screenCallback = new BookScreenDialog.BookScreenDialogCallback() {
        @Override
        public void choose(Category.GoodsCategoryListBean goodsBean) {
            // Replaces any earlier choice, and the list restarts so pages from the old category
            // are not kept.
            chooseCategoryBean = goodsBean;
            refreshData();
        }
    };
    /**
     * Each row shows cover, title, author and popularity taken from sales; tapping the row opens
     * that book's details by id.
     */
    private BaseQuickAdapter mAdapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_book_list, data) {
        @Override
        protected void convert(BaseViewHolder helper, GoodsBean item) {
            ImageView icon = helper.getView(R.id.icon);
            GeekBitmap.display(icon, item.getPicture());
            helper.setText(R.id.item_address_tv, item.getTitle());
            helper.setText(R.id.author_tv, "作者：" + item.getAuthor());
            helper.setText(R.id.hot_count_tv, "人气值：" + item.getSales());
            helper.getView(R.id.layout_main).setOnClickListener(new ItemOnClickListener(helper, item));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        initView();
        initData();
    }

    private void initView() {
        mNoTitleTv.setText("免费把书带回家");
        mMoreImg.setVisibility(View.VISIBLE);
        mMoreImg.setImageResource(R.mipmap.ic_book_search);
        // Sets hotOrder to desc and clears timeOrder before the first initData, overriding the
        // field default of timeOrder desc.
        rankHot();
        mHotLayout.setOnClickListener(clickListener);
        mTimeLayout.setOnClickListener(clickListener);
        mScreenLayout.setOnClickListener(clickListener);
        mMoreImg.setOnClickListener(clickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Registers initData as the load-more handler, which the adapter calls when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Rows are cleared and redrawn empty before the request, and pages still pending from the old
     * sort or filter are dropped, so results from an old sort or filter never mix with new ones.
     */
    private void refreshData() {
        data.clear();
        pageNumber = 0;
        loadCount++;
        mAdapter.notifyDataSetChanged();
        initData();
    }

    private void initData() {
        showProgressDialog();
        // Captures the refresh generation; a reply that arrives after refreshData has bumped
        // loadCount returns before touching the dialog or the list.
        final int load = loadCount;
        Bookbo.goodsBookList(pageNumber, chooseCategoryBean == null ? null : chooseCategoryBean.getId(), "", timeOrder, hotOrder, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (load != loadCount) {
                    return;
                }
                dismissProgressDialog();
                if (result.isSuccess()) {
                    List<GoodsBean> listObj = result.getListObj(GoodsBean.class);
                    // A null or empty page tells the adapter there is nothing more to load;
                    // pageNumber stays as it is.
                    if (listObj == null || listObj.isEmpty()) {
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    // Example: after pages 0 and 1 of, say, ten rows each, data holds 20 rows and
                    // pageNumber is 2 for the next request.
                    data.addAll(listObj);
                    mAdapter.setNewData(data);
                    pageNumber++;
                } else {
                    // Marks the load-more footer as failed; pageNumber is unchanged, so the next
                    // attempt asks for the same page.
                    mAdapter.loadMoreFail();
                    result.printErrorMsg();
                }
            }
        });
    }

    private void getCategory() {
        showProgressDialog();
        Bookbo.categoryBook(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // Cached so later filter taps open the dialog directly; screen is called again
                    // here to show it now.
                    categoryLists = result.getListObj(Category.class);
                    screen();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Cycles "desc" to "asc" to "desc", and starts at "desc" when empty. It also greys the time
     * label, resets the time icon to its neutral image and clears the time sort.
     */
    private void rankHot() {
        if ("desc".equals(hotOrder)) {
            hotOrder = "asc";
            mHotImg.setImageResource(R.mipmap.ic_rank_asc);
        } else if ("asc".equals(hotOrder)) {
            hotOrder = "desc";
            mHotImg.setImageResource(R.mipmap.ic_rank_desc);
        } else {
            hotOrder = "desc";
            mHotImg.setImageResource(R.mipmap.ic_rank_desc);
        }
        mHotTv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mTimeTv.setTextColor(getResources().getColor(R.color.main_text_gray));
        mTimeImg.setImageResource(R.mipmap.ic_rank_default);
        timeOrder = "";
    }

    /**
     * Mirror of rankHot for the time sort: it cycles desc to asc to desc, starts at desc when
     * empty, and greys the hot label, resets its icon and clears hotOrder.
     */
    private void rankTime() {
        mTimeTv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        if ("desc".equals(timeOrder)) {
            timeOrder = "asc";
            mTimeImg.setImageResource(R.mipmap.ic_rank_asc);
        } else if ("asc".equals(timeOrder)) {
            timeOrder = "desc";
            mTimeImg.setImageResource(R.mipmap.ic_rank_desc);
        } else {
            timeOrder = "desc";
            mTimeImg.setImageResource(R.mipmap.ic_rank_desc);
        }
        mHotTv.setTextColor(getResources().getColor(R.color.main_text_gray));
        mHotImg.setImageResource(R.mipmap.ic_rank_default);
        hotOrder = "";
    }

    private void screen() {
        // On first use the categories are fetched and getCategory calls back into screen on
        // success; a failed fetch leaves the list null, so the next tap fetches again.
        if (categoryLists == null) {
            getCategory();
        } else {
            if (categoryDialog == null) {
                categoryDialog = new BookScreenDialog(mActivity, categoryLists, chooseCategoryBean, screenCallback);
            }
            categoryDialog.show();
        }
    }

    /**
     * Opens the list with no extras; all state is set up in onCreate.
     */
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, BookListActivity.class);
        context.startActivity(starter);
    }

    private class ItemOnClickListener implements View.OnClickListener {
        BaseViewHolder helper;
        GoodsBean item;

        private ItemOnClickListener(BaseViewHolder helper, GoodsBean item) {
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Opens the details screen for this row's goods id, passed as a string.
            ArticleDetailsActivity.actionStart(mActivity, String.valueOf(item.getId()));
        }
    }
}
