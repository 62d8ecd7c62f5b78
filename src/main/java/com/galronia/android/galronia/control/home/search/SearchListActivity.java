/*
 * Runs a search screen for articles. On creation it shows a wait dialog and starts three
 * independent requests: hot keywords and the user's search history, which become tappable tags,
 * and a banner, which becomes the grid's header. A search sends the keyword plus the time order,
 * price order, brand and page to MainBo.mainSearchResult, then swaps the keyword panel for a
 * two-column result grid, or shows the keyword panel with a no-result view. The filter fields and
 * keyStr are shared by the button, tag, sort and request code, so a re-sort repeats the last
 * keyword with the new orders. initView must run before initListner, because the item click
 * listener is attached to the adapter that initView creates.
 */
package com.galronia.android.galronia.control.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.MainBo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.AnnouncementListBean;
import com.galronia.android.galronia.entity.ArticleListBean;
import com.galronia.android.galronia.entity.SearchHot;
import com.galronia.android.galronia.view.CommonMZBannerView;
import com.galronia.android.galronia.view.SortLayout;
import com.galronia.android.galronia.view.itemdecoration.DividerGridItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity {

    @FindViewById(id = R.id.search_back)
    private ImageView backBtn;

    @FindViewById(id = R.id.search_clean_tv)
    private TextView searchCleanTv;

    @FindViewById(id = R.id.search_history_empty)
    private TextView searchEmptyTv;

    @FindViewById(id = R.id.search_clean_ll)
    private LinearLayout searchCleanLl;

    @FindViewById(id = R.id.search_start)
    private RelativeLayout searchBtn;

    @FindViewById(id = R.id.search_cont_et)
    private EditText searchCont;

    @FindViewById(id = R.id.search_hot_ll)
    private LinearLayout hotLL;

    @FindViewById(id = R.id.search_hot)
    private FlowLayout searchHotSl;
    @FindViewById(id = R.id.search_history)
    private FlowLayout searchHistorySl;

    @FindViewById(id = R.id.search_result_empty_rl)
    private RelativeLayout searchHotEmptyLL;

    @FindViewById(id = R.id.searc_result_ll)
    private LinearLayout searchLL;

    @FindViewById(id = R.id.search_hotkey_ll)
    private ScrollView hotKeyLL;

    @FindViewById(id = R.id.search_recycle)
    private RecyclerView mRecyclerView;

    /**
     * Backs mAdapter directly and is cleared and refilled in place, so the adapter sees every
     * change; the item click handler reads it by position.
     */
    private List<ArticleListBean> mList;

    private ArticleListAdapter mAdapter;

    @FindViewById(id = R.id.sort_layout)
    private SortLayout mSortLayout;

    /**
     * Empty strings are the reset state that initSearchView restores and are sent to the request
     * as they are.
     */
    private String timeOrder = "";
    private String priceOrder = "";
    private String brand = "";
    /**
     * Only ever assigned 0 in this class, so the sort callback and the hot-search callback both
     * take their first-page branch.
     */
    private int pageNum = 0;

    private SearchHot searchHot;

    private List<SearchHot.KeyListBean> hotKeys;

    private List<SearchHot.KeyListBean> historyKeys;

    /**
     * Keyword of the last search that passed the empty check; the sort callback passes it back in
     * so a re-sort repeats the same keyword.
     */
    private String keyStr;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // Dismissed in the hot-search callback whether that request succeeds or not.
        waitDialog = new WaitDialog(mActivity);
        waitDialog.show();
        initView();
        initListner();
        getHotSearch();
        initBanner();
    }

    private void initView() {
        mList = new ArrayList<>();
        // Two spans in a vertical grid, so results show two per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ArticleListAdapter(R.layout.item_article_list, mList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, new int[]{
                android.R.attr.listDivider
        }));
        mSortLayout.setSortLayoutListener(mSortLayoutListener);
    }


    /**
     * Starts a fresh first-page search with no filters; an empty key makes searchResult use the
     * text box instead.
     */
    private void initSearchView(String key) {
        timeOrder = "";
        brand = "";
        pageNum = 0;
        priceOrder = "";
        searchResult(key, timeOrder, brand, pageNum, priceOrder);
    }


    private void initListner() {
        backBtn.setOnClickListener(onClickListener);
        searchBtn.setOnClickListener(onClickListener);
        searchCleanTv.setOnClickListener(onClickListener);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_start:
                    // Passing "" makes searchResult read the typed text as the keyword.
                    initSearchView("");
                    break;
                case R.id.search_clean_tv:
                    cleanHistory();
                    break;
            }
        }
    };

    private SortLayout.SortLayoutListener mSortLayoutListener = new SortLayout.SortLayoutListener() {
        @Override
        public void sort(String time, String price, String brandValue) {
            // New orders and brand are stored before the call so later searches keep them until
            // initSearchView resets them; if keyStr is still empty, searchResult falls back to the
            // text box.
            timeOrder = time;
            priceOrder = price;
            brand = brandValue;
            searchResult(keyStr, timeOrder, brand, pageNum, priceOrder);
        }
    };

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(mActivity, ArticleDetailsActivity.class);
            intent.putExtra(ArticleDetailsActivity.ARTICLEID, "" + mList.get(position).getId());
            startActivity(intent);
        }
    };

    /**
     * 清空搜索记录
     */
    private void cleanHistory() {
        MainBo.mainSearchEmpty(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("清除成功");
                    // History tags are removed from the screen only after the server confirms the
                    // clear, so a failed request leaves them visible. The emptied history shows the
                    // empty hint in place of the clear row.
                    searchHistorySl.removeAllViews();
                    searchCleanLl.setVisibility(View.GONE);
                    searchEmptyTv.setVisibility(View.VISIBLE);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


    /**
     * Picks the keyword, then queries and fills the grid. Example: keyValues "shoes" gives keyStr
     * "shoes"; keyValues "" with the box holding " bag " gives "bag"; both empty shows a toast and
     * returns with no request.
     */
    private void searchResult(String keyValues, String timeType, String brand, final int pageNum, String priceType) {

        keyStr = searchCont.getText().toString().trim();
        if (TextUtils.isEmpty(keyValues)) {
            keyStr = searchCont.getText().toString().trim();  //判断 传值的 搜索key
        } else {
            keyStr = keyValues;
        }

        if (TextUtils.isEmpty(keyStr)) {
            PrintUtil.toastMakeText("请输入关键词");
            return;
        }
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchCont.getWindowToken(), 0);
        MainBo.mainSearchResult(keyStr, pageNum, timeType, priceType, "", brand, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // A first-page result replaces the rows; any other page adds to them.
                    if (pageNum == 0) {
                        mList.clear();
                    }
                    List<ArticleListBean> articleListBeen = result.getListObj(ArticleListBean.class);

                    // A null or empty list hides the results panel, so old rows are not seen even
                    // though the adapter is not notified, and shows the keyword panel with the
                    // no-result view.
                    if (articleListBeen != null && articleListBeen.size() > 0) {
                        mList.addAll(articleListBeen);
                        mAdapter.notifyDataSetChanged();
                        searchLL.setVisibility(View.VISIBLE);
                        hotKeyLL.setVisibility(View.GONE);
                        searchHotEmptyLL.setVisibility(View.GONE);
                    } else {
                        searchLL.setVisibility(View.GONE);
                        hotKeyLL.setVisibility(View.VISIBLE);
                        searchHotEmptyLL.setVisibility(View.VISIBLE);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 获取搜索页轮播图数据
     */
    private void initBanner() {

        // Requests the banner for the "search" position; a failed response is ignored and no
        // banner is added.
        Articlebo.goodsCategoryBanner("search", "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<AnnouncementListBean> beanList = result.getListObj(AnnouncementListBean.class);
                    setBanner(beanList);
                }
            }
        });

    }

    public void setBanner(List<AnnouncementListBean> beanList) {
        // With no items nothing is inflated, so the grid has no header.
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_banner, null);
        CommonMZBannerView oneBanner = (CommonMZBannerView) relativeLayout.findViewById(R.id.banner);
        oneBanner.setData(beanList);
        oneBanner.setBannerEnableForOtherBanner(false);
        // The banner becomes the adapter's header, so it sits above the results and scrolls with
        // them.
        mAdapter.addHeaderView(relativeLayout);
    }

    private void getHotSearch() {
        MainBo.mainSearch(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // Dismissed before the success check so the dialog also closes when the request
                // fails.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.log("mainSearch--" + JSONUtil.toString(result));
                    if (pageNum == 0) {
                        mList.clear();
                    }
                    // Both tag lists come from this one response; each init method handles a null
                    // or empty list itself.
                    searchHot = result.getObj(SearchHot.class);
                    hotKeys = searchHot.getHotKeyList();
                    historyKeys = searchHot.getSearchHistoryList();
                    initHotView(hotKeys);
                    initHistory(historyKeys);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 添加历史记录
     *
     * @param historyKeys
     */
    private void initHistory(List<SearchHot.KeyListBean> historyKeys) {
        // An empty history hides the clear row and shows the empty hint, matching the state
        // cleanHistory leaves.
        if (historyKeys == null || historyKeys.size() == 0) {
            searchCleanLl.setVisibility(View.GONE);
            searchEmptyTv.setVisibility(View.VISIBLE);
        } else {
            searchCleanLl.setVisibility(View.VISIBLE);
            searchEmptyTv.setVisibility(View.GONE);
            for (final SearchHot.KeyListBean historyKeyBean : historyKeys) {
                View v = mInflater.inflate(R.layout.tag_serach, null);
                TextView textView = (TextView) v.findViewById(R.id.tv_tag);
                // The keyword is kept as the view's tag and read back in the click handler; a null
                // value leaves the tag's text unset.
                v.setTag(historyKeyBean.getValue());
                if (!TextUtils.isEmpty(historyKeyBean.getValue())) {
                    textView.setText(historyKeyBean.getValue());
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = (String) v.getTag();
                        // The brand choice in the sort layout is cleared to match initSearchView
                        // resetting the brand field, so a tag search starts unfiltered.
                        mSortLayout.clearBrand();
                        initSearchView(key);
                    }
                });
                searchHistorySl.addView(v);
            }
        }

    }

    /**
     * 添加热门搜索
     *
     * @param hotKeys
     */
    private void initHotView(List<SearchHot.KeyListBean> hotKeys) {
        // With no hot keywords the whole hot block is hidden, title included.
        if (hotKeys == null || hotKeys.size() <= 0) {
            hotLL.setVisibility(View.GONE);
        } else {
            hotLL.setVisibility(View.VISIBLE);
            for (final SearchHot.KeyListBean hotBean : hotKeys) {
                View v = mInflater.inflate(R.layout.tag_serach, null);
                TextView textView = (TextView) v.findViewById(R.id.tv_tag);
                v.setTag(hotBean.getValue());
                if (!TextUtils.isEmpty(hotBean.getValue())) {
                    textView.setText(hotBean.getValue());
                }
                // Same behaviour as a history tag: clear brand, then a fresh first-page search for
                // this keyword.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = (String) v.getTag();
                        mSortLayout.clearBrand();
                        initSearchView(key);
                    }
                });
                searchHotSl.addView(v);
            }
        }
    }

    /**
     * 内部类
     */
    private static class ArticleListAdapter extends BaseQuickAdapter<ArticleListBean, BaseViewHolder> {
        public ArticleListAdapter(int layoutResId, List<ArticleListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ArticleListBean articleListBean) {
            if (articleListBean != null) {
                ImageView coverImg = viewHolder.getView(R.id.item_article_cover_img);
                TextView articleDiscountTv = viewHolder.getView(R.id.item_article_list_discount_tv);

                GeekBitmap.display(coverImg, articleListBean
                        .getPicture(), R.mipmap.ic_default);
                viewHolder.setText(R.id.item_article_content_tv, articleListBean.getTitle());
                viewHolder.setText(R.id.item_article_list_original_tv, articleListBean
                        .getPrice());
                // The market price is hidden when it is empty or equals the price. Example: price
                // "99", market "129" shows "¥ 129" struck through; price "99", market "99" hides
                // it.
                if (TextUtils.isEmpty(articleListBean.getMarketPrice()) || articleListBean.getPrice()
                        .equals(articleListBean.getMarketPrice())) {
                    articleDiscountTv.setVisibility(View.GONE);
                } else {
                    articleDiscountTv.setVisibility(View.VISIBLE);
                    articleDiscountTv.setText("¥ " + articleListBean.getMarketPrice());
                    // OR-ing keeps the paint's existing flags and adds only the strike-through.
                    articleDiscountTv.getPaint().setFlags(articleDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                viewHolder.setText(R.id.item_article_list_sold_tv, "已售出 " + articleListBean
                        .getSales());
            }
        }
    }

}
