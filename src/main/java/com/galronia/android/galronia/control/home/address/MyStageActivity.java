/*
 * Lets the user pick a service point for an area and returns it to the caller as a result. On
 * create, a DeliveryDialog opens so the user can choose an area; its callback resets paging and
 * loads page 0. The adapter's load-more listener then fetches further pages for the same area.
 * Tapping a row sets RESULT_OK with the point's id, name, address, bean and formatted distance,
 * then finishes. A search opens SearchStageActivity for result, and whatever it returns is passed
 * straight back to this activity's caller.
 */
package com.galronia.android.galronia.control.home.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.LocationService;
import com.galronia.android.galronia.entity.PostArea;
import com.galronia.android.galronia.util.LocationUtils;
import com.galronia.android.galronia.view.itemdecoration.DividerGridItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择自提点
 */
public class MyStageActivity extends BaseActivity {

    @FindViewById(id = R.id.search_back)
    private ImageView backBtn;

    @FindViewById(id = R.id.search_start)
    private RelativeLayout searchBtn;

    @FindViewById(id = R.id.search_cont_et)
    private EditText searchCont;

    @FindViewById(id = R.id.stage_listview)
    private ListView mListView;

    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;

    /**
     * Accumulates every page loaded for the current area and is cleared when a new area is chosen.
     * mAdapter is built by its field initializer before initView assigns this list, so the adapter
     * only gets it through setNewData in getpointData.
     */
    private List<LocationService.ServicePointModelListBean> mList;
    private LocationService locationService;
    /**
     * Replaced by each successful response. The ListView click guard reads it to decide whether
     * position 0 may be picked.
     */
    private LocationService.ServicePointModelBean servicePointModelBean;
    private String schoolId;
    private String name;
    //假如设置了专有特派员
    private LocationService.ServicePointModelBean initentModelBean;
    /**
     * Area chosen in the dialog. It stays null until the first selection, and both load-more and
     * search depend on it.
     */
    private PostArea choosePostAre;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stage);
        getIntentData();
        initView();
        initListener();
        // Starts the shared location helper when the screen opens.
        LocationUtils.getIntance().startLocation();
        // The dialog is created after initView, so its callback can already use mAdapter. It is
        // shown at once, so the list stays empty until an area is picked.
        mDeliveryDialog = new DeliveryDialog(mActivity);
        mDeliveryDialog.setCallback(mDeliveryDialogCallback);
        mDeliveryDialog.show();
    }

    /**
     * 物流选择弹窗
     */
    private DeliveryDialog mDeliveryDialog;

    /**
     * Takes over a single back press (repeat count 0): if the area dialog is showing, the activity
     * finishes; otherwise the dialog is shown again. The back key is consumed either way, and
     * every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((null != mDeliveryDialog)) {
                if (mDeliveryDialog.isShowing()) {
                    finish();
                } else {
                    mDeliveryDialog.show();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void getIntentData() {
        initentModelBean = (LocationService.ServicePointModelBean) getIntent().getSerializableExtra("initentModelBean");
        type = getIntent().getStringExtra("type");
    }

    private void initListener() {
        backBtn.setOnClickListener(onClickListener);
        searchBtn.setOnClickListener(onClickListener);
        /**
         * 列表选择监听
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is accepted only when the last response carried a
                // servicePointModelBean. For example, with no such bean, tapping the first row
                // does nothing.
                if ((servicePointModelBean != null) || (position != 0)) {
                    LocationService.ServicePointModelListBean serviceBean = (LocationService.ServicePointModelListBean) parent.getItemAtPosition(position);
                    if (serviceBean != null) {
                        Intent intent = new Intent();
                        // The id is concatenated into a String so receivers can read it with
                        // getStringExtra.
                        intent.putExtra("id", "" + serviceBean.getId());
                        intent.putExtra("name", serviceBean.getName());
                        intent.putExtra("address", serviceBean.getAddress());
                        intent.putExtra("serviceBean", serviceBean);
                        // Two fixed decimals with no grouping; a distance of 1234.5 becomes
                        // "1234.50m".
                        DecimalFormat df = new DecimalFormat("0.00");
                        intent.putExtra("distance", df.format(serviceBean.getDistance()) + "m");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }


    //选择区域后重新加载自提点列表
    private DeliveryDialog.DeliveryDialogCallback mDeliveryDialogCallback = new DeliveryDialog.DeliveryDialogCallback() {
        @Override
        public void select(PostArea postArea) {
            // The list is cleared and pageNum reset to 0 before the fetch, so the new area's
            // results never mix with the old ones.
            mList.clear();
            pageNum = 0;
            mAdapter.notifyDataSetChanged();
            choosePostAre = postArea;
            getpointData(choosePostAre);
        }
    };

    /**
     * Next page to request. It starts at 0 and rises by one only when a page is appended.
     */
    private int pageNum = 0;

    private void getpointData(PostArea postArea) {
        if (postArea != null) {
            // The school id comes from this activity's own "id" extra. Search needs choosePostAre,
            // which is set just before the first call here, so schoolId has been read before any
            // search.
            schoolId = getIntent().getStringExtra("id");
            Userbo.locationService(schoolId, pageNum, name, String.valueOf(postArea.getId()), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        locationService = result.getObj(LocationService.class);
                        if (locationService != null) {
                            servicePointModelBean = locationService.getServicePointModel();
                            List<LocationService.ServicePointModelListBean> servicePointModelList = locationService.getServicePointModelList();
                            // A missing or empty page stops load-more.
                            if (servicePointModelList == null || servicePointModelList.isEmpty()) {
                                mAdapter.loadMoreEnd();
                            } else {
                                // The first request (pageNum 0) is always accepted, and later ones
                                // stop once pageNum exceeds the total. With a total of 2, pages 0,
                                // 1 and 2 are appended; on the next request pageNum is 3, 3 > 2
                                // holds, and loading ends. A total of 0 ends loading after the
                                // first page.
                                if (pageNum != 0 && (pageNum > result.getTotalPage() || result.getTotalPage() == 0)) {
                                    mAdapter.loadMoreEnd();
                                } else {
                                    pageNum++;
                                    mList.addAll(servicePointModelList);
                                    // The whole accumulated list is handed to the adapter each
                                    // time, which also binds mList to it.
                                    mAdapter.setNewData(mList);
                                }
                            }
                        } else {
                            // A successful response with no body is reported to the adapter as a
                            // failed load, so load-more can retry.
                            mAdapter.loadMoreFail();
                        }
                    } else {
                        result.printErrorMsg();
                        mAdapter.loadMoreFail();
                    }
                }
            });
        }
    }

    /**
     * Request code for SearchStageActivity, matched in onActivityResult.
     */
    private final int MY_STAGE = 1;
    private String contStr;
    private String MyPoint = "MyPoint";

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_start:
                    // The text is trimmed, so input made only of spaces counts as empty and is
                    // rejected.
                    contStr = searchCont.getText().toString().trim();
                    if (TextUtils.isEmpty(contStr)) {
                        PrintUtil.toastMakeText("请输入搜索内容");
                        return;
                    }
                    // An area is required because the search screen receives it as the "postArea"
                    // extra.
                    if (choosePostAre == null) {
                        PrintUtil.toastMakeText("请选择区域");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SearchStageActivity.class);
                    intent.putExtra("id", schoolId);
                    intent.putExtra("name", contStr);
                    intent.putExtra("postArea", choosePostAre);
                    startActivityForResult(intent, MY_STAGE);
                    break;
            }
        }
    };


    /**
     * Sets up the RecyclerView with a divider and binds the load-more listener to it. Rows are
     * filled only after an area is chosen.
     */
    private void initView() {
        mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, new int[]{android.R.attr.listDivider}));
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    private BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // If no area has been chosen yet, getpointData sends no request because of its null
            // check.
            getpointData(choosePostAre);
        }
    };


    /**
     * Binds the name, mobile and address of each point to a row and attaches a fresh click
     * listener to its "layout" view on every bind.
     */
    private BaseQuickAdapter mAdapter
            = new BaseQuickAdapter<LocationService.ServicePointModelListBean, BaseViewHolder>(R.layout.item_my_stage, mList) {
        @Override
        protected void convert(BaseViewHolder helper, LocationService.ServicePointModelListBean item) {
            helper.setText(R.id.item_stage_name_tv, item.getName());
            helper.setText(R.id.item_stage_mobile_tv, item.getMobile());
            helper.setText(R.id.item_address_tv, item.getAddress());
            helper.getView(R.id.layout).setOnClickListener(new ItemClickListener(helper, item));
        }
    };

    /**
     * Captures the item bound to the row, so a tap returns the point that was shown when the row
     * was bound.
     */
    private class ItemClickListener implements View.OnClickListener {

        BaseViewHolder helper;
        LocationService.ServicePointModelListBean item;

        private ItemClickListener(BaseViewHolder helper, LocationService.ServicePointModelListBean item) {
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Every row is a listed point, so a tap picks it whether or not the server also sent
            // servicePointModelBean.
            Intent intent = new Intent();
            intent.putExtra("id", "" + item.getId());
            intent.putExtra("name", item.getName());
            intent.putExtra("address", item.getAddress());
            intent.putExtra("serviceBean", item);
            DecimalFormat df = new DecimalFormat("0.00");
            // Same two-decimal format as the ListView path, e.g. 12.5 becomes "12.50m".
            intent.putExtra("distance", df.format(item.getDistance()) + "m");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Passes a search result on to this activity's caller with the same extra keys, then finishes,
     * so the caller gets the result in one step. Only id, name, address and serviceBean are
     * copied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MY_STAGE:
                    Intent intent = new Intent();
                    // Concatenation keeps the id a String; a missing extra would turn into the
                    // text "null".
                    intent.putExtra("id", "" + data.getStringExtra("id"));
                    intent.putExtra("name", data.getStringExtra("name"));
                    intent.putExtra("address", data.getStringExtra("address"));
                    intent.putExtra("serviceBean", data.getSerializableExtra("serviceBean"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }

        }
    }
}
