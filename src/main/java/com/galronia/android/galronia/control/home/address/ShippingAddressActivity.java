/*
 * Lets the user pick a delivery address and returns it as the "deliveryBean" extra with RESULT_OK.
 * Every onResume reloads the list from Userbo.delivery_list, so changes made in
 * ManageAddressActivity, opened from the title bar's right-hand text, appear on return. Entries
 * with defaultFlag 1 are taken out of mList and shown in a DefaultAdressHeadView header above the
 * list. The rest fill AddressAdapter, which reads mList directly. Picking the header or a row sets
 * the result and finishes.
 */
package com.galronia.android.galronia.control.home.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.DeliveryBean;
import com.galronia.android.galronia.view.DefaultAdressHeadView;

import in.srain.cube.views.loadmore.LoadMoreListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShippingAddressActivity extends BaseActivity {
   @FindViewById(id = R.id.no_title_Tv)
   private TextView titleTv;
   @FindViewById(id = R.id.no_more_Tv)
   private TextView noMoreTv;

   @FindViewById(id = R.id.address_add)
   private TextView addressAdd;

   @FindViewById(id = R.id.address_listview)
   private LoadMoreListView addressListview;
   /**
    * Null until the first default address arrives. It keeps the current header so the next reload
    * can remove it.
    */
   private DefaultAdressHeadView adressHeadView;//头布局

   @FindViewById(id = R.id.empty_address_ll)
   private LinearLayout emptyAddressll ;

   private List<DeliveryBean> mList;
   private AddressAdapter mAdapter;

   /**
    * Returns the bean held by the header, so the default address is chosen the same way as a
    * normal row.
    */
   private DefaultAdressHeadView.OnHeadItemAddressClick mOnHeadItemAddressClick =
         new DefaultAdressHeadView.OnHeadItemAddressClick() {
            @Override
            public void success(DeliveryBean deliveryBean) {
               Intent intent = new Intent();
               intent.putExtra("deliveryBean", deliveryBean);
               setResult(RESULT_OK, intent);
               finish();
            }
         };

   private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The item is read from the adapter the list view reports, not from mList. That adapter
         // resolves positions that count the header row.
         DeliveryBean deliveryBean = (DeliveryBean) parent.getAdapter().getItem(position);
         Intent intent = new Intent();
         intent.putExtra("deliveryBean", deliveryBean);
         setResult(RESULT_OK, intent);
         finish();
      }
   };

   private View.OnClickListener mOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         switch (v.getId()) {
            case R.id.no_more_Tv:
               // Started without expecting a result. The onResume reload picks up whatever was
               // changed there.
               Intent intent = new Intent(mActivity, ManageAddressActivity.class);
               startActivity(intent);
               break;
            default:
               break;
         }
      }
   };

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_shipping_address);
      setTitle();
      initView();
      initListener();
   }

   private void initListener() {
      noMoreTv.setOnClickListener(mOnClickListener);
      addressListview.setOnItemClickListener(mOnItemClickListener);
   }

   /**
    * Runs after onCreate on first start and again on every return, so initView has already created
    * mList and mAdapter before initData touches them.
    */
   @Override
   public void onResume() {
      super.onResume();
      initData();
   }

   private void initData() {
      Userbo.delivery_list(new NewResultCallBack() {
         @Override
         public void onResultSuccess(int what, Result result) {
            if (result.isSuccess()) {
               // Clearing before refilling stops repeated resumes from duplicating entries. This
               // happens only on success, so a failed reload keeps the previous list.
               mList.clear();
               List<DeliveryBean> listObj = result.getListObj(DeliveryBean.class);
               // The empty view is decided before default entries are removed. If the user has
               // only a default address, the empty view is hidden and just the header shows.
               if (listObj != null && listObj.size() > 0) {
                  emptyAddressll.setVisibility(View.GONE);
               } else {
                  emptyAddressll.setVisibility(View.VISIBLE);
               }
               if (listObj != null) {
                  mList.addAll(listObj);
               }
               // The previous default's header goes; the loop adds the current one, if any.
               addressListview.removeHeaderView(adressHeadView);
               // Iterator.remove avoids ConcurrentModificationException while removing during the
               // loop. If several entries have defaultFlag 1, each one replaces the previous
               // header, so the last one stays. The adapter is notified once they are removed.
               for (Iterator<DeliveryBean> it = mList.iterator(); it.hasNext(); ) {
                  DeliveryBean deliveryBean = it.next();
                  if (deliveryBean.getDefaultFlag() == 1) {
                     addHeadDefaultAdress(deliveryBean);
                     it.remove();
                  }
               }
               mAdapter.notifyDataSetChanged();
            } else {
               result.printErrorMsg();
            }
         }
      });
   }

   /**
    * Builds a fresh header on each call and wires its click listener before adding it. The bean is
    * handed over last, after the header is attached to the list.
    */
   private void addHeadDefaultAdress(DeliveryBean deliveryBean) {
      if (adressHeadView != null) {//如果已经有头布局，就把先前的移除，然后再添加新的
         addressListview.removeHeaderView(adressHeadView);
      }
      adressHeadView = new DefaultAdressHeadView(mActivity);
      adressHeadView.setOnHeadItemAddressClick(mOnHeadItemAddressClick);
      addressListview.addHeaderView(adressHeadView);
      adressHeadView.getDeliveryBean(deliveryBean);
   }

   private void initView() {
      mList = new ArrayList<>();
      mAdapter = new AddressAdapter();
      // mList is still empty here, so the list shows no rows until the first initData response
      // fills it.
      addressListview.setAdapter(mAdapter);
      // The add button is hidden because this screen only selects an address. Adding is done from
      // the management screen.
      addressAdd.setVisibility(View.GONE);
   }

   private void setTitle() {
      titleTv.setText("选择地址");
      noMoreTv.setText("管理");
      noMoreTv.setTextColor(getResources().getColor(R.color.white));
   }

   public class AddressAdapter extends BaseAdapter {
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
         // The row position doubles as the item id, so ids are not stable across reloads.
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder viewHolder;
         if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shopping_address, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (ViewHolder) convertView.getTag();
         }
         DeliveryBean deliveryBean = mList.get(position);
         // Text is set only for non-null entries whose defaultFlag isn't 1. initData has already
         // removed flag-1 entries from mList.
         if (deliveryBean != null && deliveryBean.getDefaultFlag() != 1) {
            viewHolder.nameTv.setText("收货人：" + deliveryBean.getName());
            viewHolder.mobileTv.setText(deliveryBean.getTelNo());
            // Province, city, district and street are joined with no separator. For example, "A省"
            // + "B市" + "C区" + "D路1号" is shown as one run after the label.
            viewHolder.addressTv.setText("收货地址：" + deliveryBean.getProvince() + deliveryBean.getCity() + deliveryBean.getDistrict() + deliveryBean.getAddress());
         }
         // The selection area is hidden on every row, because choosing happens by tapping the row
         // itself.
         viewHolder.selectAddressLl.setVisibility(View.GONE);
         return convertView;
      }

      /**
       * Holds the child views found once per inflated row. getView then reuses them through the
       * row's tag instead of searching the layout again.
       */
      class ViewHolder {
         CheckBox addressCb;
         TextView nameTv, mobileTv, addressTv;
         LinearLayout editLl, selectAddressLl;

         public ViewHolder(View convertView) {
            addressCb = (CheckBox) convertView.findViewById(R.id.item_select_address_cb);
            nameTv = (TextView) convertView.findViewById(R.id.item_address_name_tv);
            mobileTv = (TextView) convertView.findViewById(R.id.item_address_mobile_tv);
            addressTv = (TextView) convertView.findViewById(R.id.item_address_address_tv);
            editLl = (LinearLayout) convertView.findViewById(R.id.item_address_edit_ll);
            selectAddressLl = (LinearLayout) convertView.findViewById(R.id.item_select_address_ll);
         }
      }
   }
}
