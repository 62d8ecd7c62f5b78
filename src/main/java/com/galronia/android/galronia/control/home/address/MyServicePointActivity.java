/*
 * Shows the user's assigned service point (address and phone) fetched from the server, or an empty
 * image when none is assigned, and lets the user pick another one through MyStageActivity.
 * onCreate calls initView, which calls getPointInfo to fill the views. The change button starts
 * MyStageActivity for result with CHANGE_POINT and the currently loaded bean. onActivityResult
 * takes the returned "id", changePoint sends it to the server, and on success initView runs again
 * so the screen shows the new point.
 */
package com.galronia.android.galronia.control.home.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.LocationService;

public class MyServicePointActivity extends BaseActivity {


    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    @FindViewById(id = R.id.apply_self_address)
    private TextView mApplySelfAddress;

    @FindViewById(id = R.id.apply_self_phone)
    private TextView mApplySelfPhone;

    @FindViewById(id = R.id.serpoint_change)
    private TextView mSerpointChange;

    @FindViewById(id = R.id.service_notempty_ll)
    private LinearLayout notEmptyLl;

    @FindViewById(id = R.id.server_empty_img)
    private ImageView emptyImg;
    /**
     * Last point loaded by getPointInfo. It stays null until a successful response carries one,
     * and it is passed to MyStageActivity as "initentModelBean", so that extra may be null.
     */
    private LocationService.ServicePointModelBean servicePointModelBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_point);
        title.setText("我的专属特派员");
        initView();
        initListner();
    }

    /**
     * Id of the point picked in MyStageActivity, read as a String from its "id" extra.
     */
    private String serverPointer;
    /**
     * Request code used for the picker and matched in onActivityResult.
     */
    private final int CHANGE_POINT = 0;

    /**
     * Loading the point is the only setup; changePoint calls this again to refresh after a change.
     */
    private void initView() {
        getPointInfo();
    }

    private void initListner() {
        mSerpointChange.setOnClickListener(onClickListener);
    }

    private void getPointInfo() {
        Userbo.servicePointInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // When the request is not successful nothing is changed, so the views keep
                // whatever state they had.
                if (result.isSuccess()) {
                    // A null object means no point is assigned, which selects the empty branch
                    // below.
                    servicePointModelBean = result.getObj(LocationService.ServicePointModelBean.class);
                    if (servicePointModelBean != null) {
                        mApplySelfAddress.setText(servicePointModelBean.getAddress());
                        mApplySelfPhone.setText("联系方式：" + servicePointModelBean.getMobile());
                        emptyImg.setVisibility(View.GONE);
                        notEmptyLl.setVisibility(View.VISIBLE);
                        // The same button reads "change" when a point exists and "select" when
                        // none does.
                        mSerpointChange.setText("更换专属特派员");
                    } else {
                        emptyImg.setVisibility(View.VISIBLE);
                        notEmptyLl.setVisibility(View.GONE);
                        mSerpointChange.setText("选择专属特派员");
                    }


                }

            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.serpoint_change:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MyStageActivity.class);
                    intent.putExtra("type", "MyPoint");
                    // The current point, or null, goes along so the picker knows what is already
                    // set.
                    intent.putExtra("initentModelBean", servicePointModelBean);
                    startActivityForResult(intent, CHANGE_POINT);
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; cancelling the picker leaves the current point untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE_POINT:
                    // MyStageActivity builds this extra as "" + id, so it always arrives as a
                    // String.
                    serverPointer = data.getStringExtra("id");
                    changePoint(serverPointer);
                    break;
            }

        }
    }

    /**
     * 更换特派员
     */
    private void changePoint(String serverPointer) {
        Userbo.servicePointChange(serverPointer, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改成功");
                    // Reloads from the server rather than using the picked row, so the shown data
                    // is what the server now holds.
                    initView();
                } else {
                    // On failure the previously shown point stays on screen.
                    result.printErrorMsg();
                }
            }
        });
    }
}
