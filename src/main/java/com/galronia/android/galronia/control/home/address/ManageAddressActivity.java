/*
 * Lists the user's saved delivery addresses, showing the default one as a list header and the
 * others as rows. The list is fetched again from delivery_list on every onResume, so changes made
 * in EditAddressActivity appear when the user comes back. Tapping a row sends delivery_add with
 * that row's id and 1, then reloads. The title action and the add button open the editor in add
 * mode, and each row's edit area opens it with that row's bean. After a load, mList, which the
 * adapter and listeners share, holds only the addresses whose defaultFlag is not 1.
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
import com.eldetec.android.geek.utils.PrintUtil;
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

/**
 * -------------------------------------
 * 地址管理
 * -------------------------------------
 */

public class ManageAddressActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.no_more_Tv)
    private TextView noMoreTv;
    @FindViewById(id = R.id.address_listview)
    private LoadMoreListView addressListview;
    @FindViewById(id = R.id.address_add)
    private TextView mAddressAdd;
    @FindViewById(id = R.id.empty_address_ll)
    private LinearLayout mEmptyAddressLl;

    private AddressAdapter mAdapter;
    private List<DeliveryBean> mList;
    /**
     * Added once in initView and removed when a load returns no addresses.
     */
    private View footerView;
    /**
     * Header showing the default address; it is removed and rebuilt on every load.
     */
    private DefaultAdressHeadView adressHeadView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        setTitle();
        initView();
        initListener();

    }

    private void setTitle() {
        titleTv.setText("地址管理");
        noMoreTv.setText("新增地址");
        noMoreTv.setTextColor(getResources().getColor(R.color.white));
    }

    private void initView() {
        mList = new ArrayList<>();
        mAdapter = new AddressAdapter();
        addressListview.setAdapter(mAdapter);

        footerView = mInflater.inflate(R.layout.item_footview_tv, null);

        addressListview.addFooterView(footerView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on the first display and again on every return, for example from
        // EditAddressActivity.
        initData();
    }

    private void initData() {
        Userbo.delivery_list(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Clearing before appending keeps repeated reloads from duplicating rows.
                    mList.clear();
                    List<DeliveryBean> deliveryBeen = result.getListObj(DeliveryBean.class);
                    if (deliveryBeen.size()==0){
                        addressListview.removeFooterView(footerView);
                    }

                    if (deliveryBeen != null && deliveryBeen.size() > 0) {

                        mEmptyAddressLl.setVisibility(View.GONE);
                    } else {
                        mEmptyAddressLl.setVisibility(View.VISIBLE);
                    }
                    // Every address is added first; the loop below then takes the default one out
                    // into the header.
                    mList.addAll(deliveryBeen);
                    // The previous default's header goes; the loop adds the current one, if any.
                    addressListview.removeHeaderView(adressHeadView);
                    Iterator<DeliveryBean> it = mList.iterator();

                    // the default address is shown as the list header, not as an item
                    while (it.hasNext()) {
                        DeliveryBean deliveryBean = it.next();
                        // An address with defaultFlag 1 goes to the header with its flag set to
                        // true; every other address gets flag false, which drives its row
                        // checkbox.
                        if (deliveryBean.getDefaultFlag() == 1) {
                            deliveryBean.setFlag(true);
                            // If more than one address has defaultFlag 1, each call replaces the
                            // header, so only the last one is shown.
                            addHeadDefaultAdress(deliveryBean);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while walking mList.
                            it.remove();
                        } else {
                            deliveryBean.setFlag(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void addHeadDefaultAdress(DeliveryBean deliveryBean) {
        // Removing the old header first keeps at most one default header in the list.
        if (null != adressHeadView) {
            addressListview.removeHeaderView(adressHeadView);
        }
        // A new header view is built for each default address instead of reusing the old one.
        adressHeadView = new DefaultAdressHeadView(mActivity);
        addressListview.addHeaderView(adressHeadView);
        adressHeadView.getDeliveryBean(deliveryBean);
        adressHeadView.showHideEditLl(true);
    }

    private void initListener() {
        noMoreTv.setOnClickListener(mOnClickListener);
        addressListview.setOnItemClickListener(mOnItemClickListener);
        mAddressAdd.setOnClickListener(mOnClickListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The parent's adapter wraps AddressAdapter together with the header and footer, so
            // position is mapped past the header; the header and footer were added without data
            // and return null here, which the check below skips.
            DeliveryBean deliveryBean = (DeliveryBean) parent.getAdapter().getItem(position);
            if (deliveryBean != null) {
                // On success, initData rebuilds the header and rows from the server's current
                // list.
                Userbo.delivery_add(deliveryBean.getId(), 1, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            initData();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_more_Tv:
                case R.id.address_add:
                    // Example: with 9 rows in mList (the default in the header is not counted),
                    // the editor is not opened.
                    if (mList.size() > 8) {
                        PrintUtil.toastMakeText("收货地址不能超过10个");
                        return;
                    }
                    Intent intent = new Intent(mActivity, EditAddressActivity.class);
                    // flag true makes EditAddressActivity hide its delete button.
                    intent.putExtra("flag", true);
                    startActivity(intent);
                    break;
            }
        }
    };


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
            // The row position doubles as the id; nothing in the shown code relies on it.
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
            final DeliveryBean deliveryBean = mList.get(position);
            viewHolder.selectAddressLl.setVisibility(View.VISIBLE);
            viewHolder.editLl.setVisibility(View.VISIBLE);
            // The position is stored on every bind because views are reused; the edit click reads
            // it back at click time.
            viewHolder.editLl.setTag(position);
            // Text is set only for a non-null, non-default bean; otherwise a recycled row keeps
            // whatever it showed before.
            if (null != deliveryBean && deliveryBean.getDefaultFlag()!=1) {
                viewHolder.nameTv.setText("收货人：" + deliveryBean.getName());
                viewHolder.mobileTv.setText(deliveryBean.getTelNo());
                // The address parts are joined with no separators between them.
                viewHolder.addressTv.setText("收货地址：" + deliveryBean.getProvince() + deliveryBean.getCity() + deliveryBean.getDistrict() + deliveryBean.getAddress());
                viewHolder.addressCb.setChecked(deliveryBean.isFlag());
            }

            return convertView;
        }

        class ViewHolder {
            CheckBox addressCb;
            TextView nameTv;
            TextView mobileTv;
            TextView addressTv;
            LinearLayout selectAddressLl;
            LinearLayout editLl;

            public ViewHolder(View convertView) {
                addressCb = (CheckBox) convertView.findViewById(R.id.item_select_address_cb);
                nameTv = (TextView) convertView.findViewById(R.id.item_address_name_tv);
                mobileTv = (TextView) convertView.findViewById(R.id.item_address_mobile_tv);
                addressTv = (TextView) convertView.findViewById(R.id.item_address_address_tv);
                selectAddressLl = (LinearLayout) convertView.findViewById(R.id.item_select_address_ll);
                editLl = (LinearLayout) convertView.findViewById(R.id.item_address_edit_ll);
                // The listener is created once per holder and reads the tag when clicked, so it
                // always follows the row's current position.
                editLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) editLl.getTag();
                        Intent intent = new Intent(mActivity, EditAddressActivity.class);
                        intent.putExtra("flag", false);
                        // The bean travels as a Serializable extra, which
                        // EditAddressActivity.setTitle reads back; flag false there shows the
                        // delete button.
                        intent.putExtra("deliveryBean", mList.get(position));
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
