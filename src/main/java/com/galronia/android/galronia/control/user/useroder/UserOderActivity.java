/*
 * Hosts the six order tabs, one OrderListFragment per OrderListEnum, in a NoScrollViewPager linked
 * to a scrollable TabLayout. The fragments are built on the first onResume; each later resume
 * reloads the selected tab, and switching pages records the new tab in choose and reloads it.
 * getPageTitle indexes titles by position, so titles must stay in the same order as the fragments
 * added in initView.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.enums.OrderListEnum;
import com.galronia.android.galronia.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserOderActivity extends BaseActivity{

    private String []titles = {"全部","待付款","待发货","待收货","售后/关闭","已完成"};
    /**
     * Index of the selected tab; 0 until the first page change, and used by onResume to reload
     * that tab.
     */
    private int choose;
    private List<OrderListFragment> mFragmentList ;
    @FindViewById(id = R.id.oder_viewpage)
    private NoScrollViewPager mViewPager;
    @FindViewById(id = R.id.tab_layout)
    private TabLayout mTabLayout;
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_oder);
        title.setText("我的订单");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume builds the tabs; each later resume, such as returning from a payment or
        // detail screen, refetches the visible tab from page 0.
        if (mFragmentList!=null){
            mFragmentList.get(choose).initData();
        }else {
            initView();
        }
    }

    /**
     * Keeps the tab strip in sync with page swipes and reloads the newly selected tab's list from
     * page 0.
     */
    private TabLayout.TabLayoutOnPageChangeListener mTabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout){
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            choose = position;
            mFragmentList.get(position).initData();
        }
    };

    /**
     * Serves the prebuilt fragments from mFragmentList, so the list must exist before setAdapter
     * is called.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    };

    /**
     * The fragment list is filled before setAdapter, because getCount and getItem read it
     * directly.
     */
    private void initView() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(OrderListFragment.newInstance(OrderListEnum.all));
        mFragmentList.add(OrderListFragment.newInstance(OrderListEnum.unpaid));
        mFragmentList.add(OrderListFragment.newInstance(OrderListEnum.waitingSend));
        mFragmentList.add(OrderListFragment.newInstance(OrderListEnum.waitReceive));
        mFragmentList.add(OrderListFragment.newInstance(OrderListEnum.atferSales));
        mFragmentList.add(OrderListFragment.newInstance(OrderListEnum.done));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mTabLayoutOnPageChangeListener);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, UserOderActivity.class);
        context.startActivity(starter);
    }
}
