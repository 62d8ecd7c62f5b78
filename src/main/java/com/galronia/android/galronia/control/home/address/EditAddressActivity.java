/*
 * A form for adding a new delivery address, or for editing one passed in the intent, then saving
 * it to the server. setTitle reads the intent extras and prefills the fields. The click listener
 * sends the user to the region picker, to the school list (started for a result), to delete, or to
 * save. The radio group switches flag, which decides whether the school block or the
 * detailed-address field is shown and which of them save reads. save checks the name, phone,
 * region and address in that order, then calls delivery_add and finishes on success.
 */
package com.galronia.android.galronia.control.home.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.DeliveryBean;
import com.galronia.android.galronia.util.CommonUtil;
import com.galronia.android.galronia.util.Validate;

public class EditAddressActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.no_more_Tv)
    private TextView moreTv;
    @FindViewById(id = R.id.consignee_et)
    private EditText consigneeEt;
    @FindViewById(id = R.id.selete_address_tv)
    private TextView seleteAddressTv;
    @FindViewById(id = R.id.selete_address_rl)
    private RelativeLayout seleteAddressRl;
    @FindViewById(id = R.id.school_class_et)
    private EditText schoolClassEt;
    @FindViewById(id = R.id.selete_school_tv)
    private TextView seleteSchoolTv;
    @FindViewById(id = R.id.selete_school_rl)
    private RelativeLayout seleteSchoolRl;
    @FindViewById(id = R.id.mobile_et)
    private EditText mobileEt;
    @FindViewById(id = R.id.detailed_address_et)
    private EditText detailedAddressEt;
    @FindViewById(id = R.id.edit_address_rg)
    private RadioGroup addressRg;
    @FindViewById(id = R.id.show_hite_school_ll)
    private LinearLayout showHiteSchoolLl;
    @FindViewById(id = R.id.delete_ll)
    private LinearLayout deleteLl;

    private String schoolId;
    private String schoolName;
    /**
     * True selects the first radio option, the school mode; it starts true to match the default
     * layout and is changed only in onCheckedChanged.
     */
    private boolean flag = true;
    /**
     * province, city and district are filled either by the region picker or from the edited bean
     * in setTitle; save rejects the form unless all three are non-empty.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Request code for SchoolListActivity, matched again in onActivityResult.
     */
    private final int SCHOOL_ID = 0;
    /**
     * Null when adding a new address; when it is set, save treats the form as an edit, and del
     * uses its id.
     */
    private DeliveryBean mDeliveryBean;
    /**
     * Shown before delivery_add is sent and dismissed in its callback whether or not the request
     * succeeded.
     */
    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        mWaitDialog = new WaitDialog(mActivity);
        setTitle();
        initView();
        initListener();
    }

    private void initView() {
    }

    private void initListener() {
        moreTv.setOnClickListener(mOnClickListener);
        seleteAddressRl.setOnClickListener(mOnClickListener);
        seleteSchoolRl.setOnClickListener(mOnClickListener);
        deleteLl.setOnClickListener(mOnClickListener);
        addressRg.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Only the first two children are compared, by position, so the order of the buttons
            // in the layout decides the mode; any other checked id leaves the current state
            // unchanged.
            if (group.getChildAt(0).getId() == checkedId) {
                flag = true;
                showHiteSchoolLl.setVisibility(View.VISIBLE);
                detailedAddressEt.setVisibility(View.GONE);
            } else if (group.getChildAt(1).getId() == checkedId) {
                flag = false;
                showHiteSchoolLl.setVisibility(View.GONE);
                detailedAddressEt.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selete_address_rl:
                    seleteAddress();
                    break;
                case R.id.selete_school_rl:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SchoolListActivity.class);
                    // The chosen school comes back through onActivityResult under SCHOOL_ID.
                    startActivityForResult(intent, SCHOOL_ID);
                    break;
                case R.id.delete_ll:
                    del();
                    break;
                case R.id.no_more_Tv:
                    save();
                    //此方法的作用：提交所填的信息
                    break;
            }
        }
    };

    private void del() {
        // Deletes by the edited bean's id and finishes on success; ManageAddressActivity reloads
        // its list in onResume, so the removal shows on return.
        Userbo.delivery_del(mDeliveryBean.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("删除成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });

    }

    private void save() {
        String name = consigneeEt.getText().toString();
        String telNo = mobileEt.getText().toString();
        String address = (flag ? schoolClassEt : detailedAddressEt).getText().toString();
        // grade is always sent to delivery_add as an empty string.
        String grade = "";
        if (TextUtils.isEmpty(name)) {
            PrintUtil.toastMakeText("请输入收货人名字");
            return;
        }
        if (Validate.isMobileFormat(telNo)) {
            return;
        }
        // All three region parts must be set, either by the picker or from the bean being edited.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            PrintUtil.toastMakeText("请输入所在地区");
            return;
        }
        // The street address is taken from schoolClassEt, or from detailedAddressEt when the
        // second radio option is chosen.
        if (TextUtils.isEmpty(address)) {
            PrintUtil.toastMakeText("请输入详细地址");
            return;
        }

        mWaitDialog.show();
        // For a new address, ChangeId stays empty and defaultFlag stays 0; for an edit, an id of
        // 42 is sent as "42" and the bean's own default flag is passed on unchanged.
        String ChangeId = "";
        int defaultFlag = 0;
        if (null != mDeliveryBean) {//此时表示编辑状态
            ChangeId = mDeliveryBean.getId() + "";
            defaultFlag = mDeliveryBean.getDefaultFlag();
        }

        Userbo.delivery_add(defaultFlag, name, telNo, province, city, district, address, schoolId, grade, ChangeId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("保存成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
                // Dismissed after both branches so the wait dialog never stays up after a reply.
                mWaitDialog.dismiss();
            }
        });

    }

    private void seleteAddress() {
        CommonUtil.hideKeyboard(mActivity);
        CityPicker cityPicker = new CityPicker.Builder(mActivity).textSize(14)
                .title("选择地区")
                .backgroundPop(0x64000000)
                .titleBackgroundColor("#ffffff")
                .titleTextColor("#484848")
                .confirTextColor("#c2001a")
                .cancelTextColor("#adadad")
                .province("北京市")
                .city("北京市")
                .district("昌平区")
                .textColor(Color.parseColor("#484848"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(5)
                .itemPadding(26)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                province = citySelected[0];
                //城市
                city = citySelected[1];
                // Indices 0, 1 and 2 are read as province, city and district; the picker is built
                // with onlyShowProvinceAndCity(false) so that it returns all three levels.
                district = citySelected[2];

                //返回结果
                seleteAddressTv.setText(citySelected[0] + " " + citySelected[1] + " " + citySelected[2]);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void setTitle() {
        titleTv.setText("新增地址");
        moreTv.setText("保存");
        moreTv.setTextColor(getResources().getColor(R.color.white));
        // This local flag hides the field of the same name; it only decides whether the delete
        // button is shown and does not change the radio mode.
        boolean flag = getIntent().getBooleanExtra("flag", true);
        mDeliveryBean = (DeliveryBean) getIntent().getSerializableExtra("deliveryBean");

        if (flag) {
            deleteLl.setVisibility(View.GONE);
        } else {
            deleteLl.setVisibility(View.VISIBLE);
        }

        if (mDeliveryBean != null) {
            consigneeEt.setText(mDeliveryBean.getName());
            mobileEt.setText(mDeliveryBean.getTelNo());
            province = mDeliveryBean.getProvince();
            city = mDeliveryBean.getCity();
            district = mDeliveryBean.getDistrict();
            // The saved address always goes into schoolClassEt, the field save reads while flag is
            // still true, as it is at start.
            schoolClassEt.setText(mDeliveryBean.getAddress());
            seleteAddressTv.setText(province + " " + city + " " + district);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so schoolId keeps its previous value, null if no school
        // was ever chosen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCHOOL_ID:
                    // The id and name extras come back from SchoolListActivity; schoolId is later
                    // sent by save, and the name is only shown.
                    schoolId = data.getStringExtra("id");
                    schoolName = data.getStringExtra("name");
                    seleteSchoolTv.setText(schoolName);
                    break;
            }
        }
    }
}
