/*
 * Shows a paged list of service points for the school id, name and PostArea passed in the
 * launching Intent, and returns the tapped one to the caller. onCreate builds the RecyclerView and
 * adapter, then asks for the first page. Each load-more event from the adapter asks for the next
 * page through the same method, and pageNum moves forward only after a page is appended. Tapping a
 * row puts that item and its id, name and address into a RESULT_OK Intent and finishes.
 */
package com.galronia.android.galronia.control.home.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.LocationService;
import com.galronia.android.galronia.entity.PostArea;
import com.galronia.android.galronia.view.itemdecoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchStageActivity extends BaseActivity {
   @FindViewById(id = R.id.recyclerView)
   private RecyclerView mRecyclerView;
   @FindViewById(id = R.id.no_title_Tv)
   private TextView titleTv;
   private List<LocationService.ServicePointModelListBean> mList;
   private BaseQuickAdapter mAdapter;
   private LocationService locationService;
   private String contStr;
   private String schoolId;
   private String name;
   /**
    * Page index sent with each request, starting at 0. It is raised only when a non-empty page is
    * accepted, so a failed or empty response leaves it unchanged.
    */
   private int pageNum = 0;
   private PostArea mPostArea;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_search_stage);
      initView();
      getpointData();
   }

   /**
    * The adapter calls this when the list nears its end, so the first load and every later page
    * use the same request path.
    */
   private BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener =
         new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
               getpointData();
            }
         };

   private void initView() {
      titleTv.setText("搜索专属特派员");
      mList = new ArrayList<>();
      // Each bind attaches a new ItemClickListener holding the bound item, so a recycled row's
      // click always returns the item it currently shows.
      mAdapter = new BaseQuickAdapter<LocationService.ServicePointModelListBean, BaseViewHolder>(R.layout.item_my_stage, mList) {
         @Override
         protected void convert(BaseViewHolder helper, LocationService.ServicePointModelListBean item) {
            helper.setText(R.id.item_stage_name_tv, item.getName());
            helper.setText(R.id.item_stage_mobile_tv, item.getMobile());
            helper.setText(R.id.item_address_tv, item.getAddress());
            helper.getView(R.id.layout).setOnClickListener(new ItemClickListener(helper, item));
         }
      };
      mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
      mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, new int[]{android.R.attr.listDivider}));
      // Passing mRecyclerView lets the adapter watch scrolling and fire requestLoadMoreListener at
      // the end of the list.
      mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRecyclerView);
      mRecyclerView.setAdapter(mAdapter);
   }

   /**
    * The extras are read again on every call. When there is no postArea extra, no request is made
    * and the adapter's load-more state never changes.
    */
   private void getpointData() {
      schoolId = getIntent().getStringExtra("id");
      name = getIntent().getStringExtra("name");
      mPostArea = (PostArea) getIntent().getSerializableExtra("postArea");
      if (mPostArea != null) {
         Userbo.locationService(schoolId, pageNum, name, String.valueOf(mPostArea.getId()), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
               if (result.isSuccess()) {
                  locationService = result.getObj(LocationService.class);
                  if (locationService == null) {
                     mAdapter.loadMoreFail();
                  } else {
                     List<LocationService.ServicePointModelListBean> list = locationService.getServicePointModelList();
                     if (list != null && !list.isEmpty()) {
                        // The end check applies only after the first page. With pageNum 3 and
                        // totalPage 2, or with totalPage 0, the page is dropped and loading ends.
                        // On pageNum 0 any non-empty list is shown.
                        if (pageNum != 0 && (pageNum > result.getTotalPage() || result.getTotalPage() == 0)) {
                           mAdapter.loadMoreEnd();
                        } else {
                           pageNum++;
                           mList.addAll(list);
                           // The whole accumulated list is handed to the adapter, not only the new
                           // page.
                           mAdapter.setNewData(mList);
                        }
                     } else {
                        mAdapter.loadMoreEnd();
                     }
                  }

               } else {
                  result.printErrorMsg();
                  mAdapter.loadMoreFail();
               }
            }
         });
      }

   }

   private class ItemClickListener implements View.OnClickListener {
      BaseViewHolder helper;
      LocationService.ServicePointModelListBean item;

      private ItemClickListener(BaseViewHolder helper, LocationService.ServicePointModelListBean item) {
         this.helper = helper;
         this.item = item;
      }

      @Override
      public void onClick(View v) {
         Intent intent = new Intent();
         // The numeric id is turned into a String by concatenation, so the caller must read it as
         // a String extra.
         intent.putExtra("id", item.getId() + "");
         intent.putExtra("name", item.getName());
         intent.putExtra("address", item.getAddress());
         intent.putExtra("serviceBean", item);   //点击哪个地址就把哪个地址Entity传过去
         // The caller receives the result in its activity-result callback, and finish returns
         // control there.
         setResult(RESULT_OK, intent);
         finish();
      }
   }
}
