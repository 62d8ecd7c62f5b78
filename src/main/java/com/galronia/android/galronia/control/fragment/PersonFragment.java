/*
 * Shows the signed-in user's profile header (avatar, nickname, signature) from UserCache and turns
 * each row of the profile menu into a launch of its own activity. onCreateView inflates the
 * layout, fills the header through initview and then binds one shared click listener to every row.
 * The user-info screen is opened for a result, and any reply with that request code redraws the
 * header from the cache. Whenever the fragment is shown again, getUserInfo fetches the profile
 * again and stores it in UserCache, keeping the cached access token.
 */
package com.galronia.android.galronia.control.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.home.address.ManageAddressActivity;
import com.galronia.android.galronia.control.home.address.MyServicePointActivity;
import com.galronia.android.galronia.control.home.article.CollectActivity;
import com.galronia.android.galronia.control.home.order.DiscountCouponActivity;
import com.galronia.android.galronia.control.user.book.UserShareBookActivity;
import com.galronia.android.galronia.control.user.info.MyIntegralActivity;
import com.galronia.android.galronia.control.user.info.UserInfoActivity;
import com.galronia.android.galronia.control.user.message.MessageActivity;
import com.galronia.android.galronia.control.user.set.UserSetActivity;
import com.galronia.android.galronia.control.user.shopcart.ShoppingCartActivity;
import com.galronia.android.galronia.control.user.useroder.UserOderActivity;
import com.galronia.android.galronia.entity.User;

public class PersonFragment extends GeekFragment {
    @FindViewById(id = R.id.user_head)
    private ImageView headImg;
    @FindViewById(id = R.id.user_name)
    private TextView nameTv;
    @FindViewById(id = R.id.user_sign)
    private TextView signtv;

    @FindViewById(id = R.id.user_shopcart_rl)
    private RelativeLayout shopCartRl;
    @FindViewById(id = R.id.user_myoder_rl)
    private RelativeLayout myOderRl;
    @FindViewById(id = R.id.user_message_rl)
    private RelativeLayout messageRl;
    @FindViewById(id = R.id.user_collection_rl)
    private RelativeLayout collectionRl;
    @FindViewById(id = R.id.user_coupon_rl)
    private RelativeLayout couponRl;
    @FindViewById(id = R.id.user_stage_rl)
    private RelativeLayout stageRl;
    @FindViewById(id = R.id.user_address_rl)
    private RelativeLayout addressRl;
    @FindViewById(id = R.id.user_set_rl)
    private RelativeLayout setRl;
    @FindViewById(id = R.id.user_book_rl)
    private RelativeLayout bookLl;
    @FindViewById(id = R.id.set_user_info)
    private LinearLayout userInfo;
    @FindViewById(id = R.id.ic_user_integral)
    private LinearLayout integralLl;
    /**
     * Holds the intent built by the most recent click; each click replaces it with a new one.
     */
    private Intent intent;

    /**
     * Request code for the user-info screen; onActivityResult matches on it to know the header
     * must be redrawn.
     */
    private final int USER_INFO = 0;

    /**
     * 获取PersonFragment
     *
     * @return
     */
    public static PersonFragment newInstance() {
        // Attaches an empty arguments bundle, so the fragment takes no parameters from whoever
        // creates it.
        PersonFragment fragment = new PersonFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setContentView runs first because initview and initListener read the annotated view
        // fields.
        View view = setContentView(inflater, R.layout.fragment_person, container);
        initview();
        init();
        initListener();
        return view;
    }

    private void initview() {
        User user = UserCache.getUser();
        // TextUtils.isEmpty already treats null as empty, so a missing or blank avatar URL shows
        // the bundled default image instead of a circle-cropped remote one.
        if (user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar())) {
            GeekBitmap.displayCircle(headImg, user.getAvatar());
        } else {
            GeekBitmap.display(headImg, "drawable://" + R.mipmap.ic_user_head_default);
        }
        // A blank nickname or signature leaves whatever text the layout already holds; the
        // empty-string prefix turns the value into a String for setText.
        if (!TextUtils.isEmpty(user.getNickname())) {
            nameTv.setText("" + user.getNickname());
        }
        if (!TextUtils.isEmpty(user.getSign())) {
            signtv.setText("" + user.getSign());
        }
    }

    /**
     * Every row shares one listener that tells rows apart by view id, so a new row needs both a
     * binding here and a case in onClick.
     */
    private void initListener() {
        shopCartRl.setOnClickListener(onClickListener);
        myOderRl.setOnClickListener(onClickListener);
        messageRl.setOnClickListener(onClickListener);
        collectionRl.setOnClickListener(onClickListener);
        couponRl.setOnClickListener(onClickListener);
        stageRl.setOnClickListener(onClickListener);
        addressRl.setOnClickListener(onClickListener);
        setRl.setOnClickListener(onClickListener);
        userInfo.setOnClickListener(onClickListener);
        integralLl.setOnClickListener(onClickListener);
        bookLl.setOnClickListener(onClickListener);
    }

    private void init() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh Intent per click keeps the class set by an earlier click from carrying over.
            intent = new Intent();
            switch (v.getId()) {
                case R.id.set_user_info://点击用户信息

                    intent.setClass(mActivity, UserInfoActivity.class);
                    // Started for a result so that returning from the profile editor reaches
                    // onActivityResult with USER_INFO and the header is reloaded.
                    startActivityForResult(intent, USER_INFO);
                    break;
                case R.id.ic_user_integral://点击我的积分
                    intent.setClass(mActivity, MyIntegralActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_shopcart_rl://点击购物车
                    intent.setClass(mActivity, ShoppingCartActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_myoder_rl://点击我的订单
                    // The order screen is opened through its own static starter rather than
                    // through the shared intent.
                    UserOderActivity.actionStart(mActivity);
                    break;
                case R.id.user_book_rl://点击我的分享图书
                    intent.setClass(mActivity, UserShareBookActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_message_rl://点击我的消息
                    intent.setClass(mActivity, MessageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_collection_rl://点击我的收藏
                    intent.setClass(mActivity, CollectActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_coupon_rl://点击优惠券
                    intent.setClass(mActivity, DiscountCouponActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_stage_rl://点击我的服务点
                    intent.setClass(mActivity, MyServicePointActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_address_rl://点击我的地址
                    intent.setClass(mActivity, ManageAddressActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_set_rl://点击设置
                    intent.setClass(mActivity, UserSetActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the user-info screen, including a
        // cancel, redraws the header from UserCache.
        switch (requestCode){
            case USER_INFO://判断为用户信息
                initview();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUserInfo();
        }
    }

    /**
     * 请求获取个人数据
     */
    private void getUserInfo() {
        // The fetched user is written to UserCache only; the header views change when initview
        // next runs, such as after returning from the user-info screen.
        Userbo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    User usercash = UserCache.getUser();
                    // Copies the locally held access token onto the fresh record before it
                    // replaces the cached user, so the cache keeps the same token after the swap.
                    user.setAccessToken(usercash.getAccessToken());
                    UserCache.putUser(user);
                } else {
                    //数据请求失败
                    result.printErrorMsg();
                }
            }
        });
    }

}
