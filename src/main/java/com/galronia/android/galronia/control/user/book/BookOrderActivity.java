/*
 * Shows the user's shared-book orders in six tabs, one BookOrderFragment per order state, with a
 * scrollable TabLayout bound to a ViewPager. initView fills the fragment list before the adapter
 * is attached, and the adapter reads both that list and the titles array by the same position, so
 * the two must keep the same order and length. The text on the right of the title bar opens an
 * in-app web page with the sharing notes.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.enums.OrderBookEnum;

import java.util.ArrayList;
import java.util.List;

public class BookOrderActivity extends BaseActivity {

    /**
     * Tab titles indexed by page position; entry i labels the fragment added i-th in initView, so
     * adding a state means adding to both.
     */
    public final static String[] titles = new String[]{"待发书", "待收书", "待归还", "已超时", "待评价", "已完成"};
    @FindViewById(id = R.id.no_title_Tv)
    private TextView mNoTitleTv;
    @FindViewById(id = R.id.no_more_Tv)
    private TextView mNoMoreTv;
    @FindViewById(id = R.id.tab_layout)
    private TabLayout mTabLayout;
    @FindViewById(id = R.id.view_pager)
    private ViewPager mViewPager;
    private List<BookOrderFragment> mFragmentList = new ArrayList<>();
    /**
     * Passes the page type, page address and title to WebActivity as extras.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_more_Tv:
                    Intent intent = new Intent();
                    intent.setClass(mActivity,WebActivity.class);
                    intent.putExtra("type","web");
                    intent.putExtra("jumpUrl","https://app.example/book.html");
                    intent.putExtra("title","共享说明");
                    mActivity.startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Keeps the tab listener's normal page handling and records the selected page index in choose.
     */
    private TabLayout.TabLayoutOnPageChangeListener mTabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            choose = position;
        }
    };
    private int choose;

    /**
     * Page count comes from mFragmentList, so the pager shows exactly the fragments added in
     * initView, and titles has one entry for each of the six.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_order);
        mNoTitleTv.setText("我的共享书");
        mNoMoreTv.setTextColor(Color.WHITE);
        mNoMoreTv.setText("共享说明");
        initView();
    }

    private void initView() {
        mNoMoreTv.setOnClickListener(clickListener);
        // The order here fixes the tab order and must match titles: waiting to send, waiting to
        // receive, waiting to return, overtime, waiting for comment, done.
        mFragmentList.add(BookOrderFragment.newInstance(OrderBookEnum.waitingSend));
        mFragmentList.add(BookOrderFragment.newInstance(OrderBookEnum.waitReceive));
        mFragmentList.add(BookOrderFragment.newInstance(OrderBookEnum.waitingReturn));
        mFragmentList.add(BookOrderFragment.newInstance(OrderBookEnum.overtime));
        mFragmentList.add(BookOrderFragment.newInstance(OrderBookEnum.waitingComment));
        mFragmentList.add(BookOrderFragment.newInstance(OrderBookEnum.done));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mTabLayoutOnPageChangeListener);
        // Runs after setAdapter so the tabs are built from the adapter's page titles; scrollable
        // mode lets all six tabs be reached by scrolling.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Opens the order screen with no extras.
     */
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, BookOrderActivity.class);
        context.startActivity(starter);
    }
}
