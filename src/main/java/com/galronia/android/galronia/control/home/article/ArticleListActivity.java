/*
 * Shows one category's subcategories as swipeable pages, each a HotGoodsFragment, under a tab
 * strip, with a drop-down catalogue popup that can jump to a page. onCreate reads the
 * CategoryModelListBean and the starting tab from the extras that actionStart writes. It then
 * builds titles and fragments in step, so index i of each refers to the same subcategory. The tab
 * strip and popup are kept in sync through choosePosition: opening the popup marks the current
 * tab, and a choice in the popup moves the tab. If the bean or its subcategory list is missing or
 * empty, no adapter or popup is created and the pull button does nothing.
 */
package com.galronia.android.galronia.control.home.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.CategoryModelListBean;
import com.galronia.android.galronia.entity.GoodsCategoryListBean;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity {

    @FindViewById(id = R.id.no_title_Tv)
    private TextView tilteTv;
    @FindViewById(id = R.id.tab_layout)
    private SlidingTabLayout mTabLayout;
    @FindViewById(id = R.id.titleBar)
    private View titleBar;
    @FindViewById(id = R.id.pull_img)
    private ImageView mPullImg;
    @FindViewById(id = R.id.view_pager)
    private ViewPager mViewPager;

    private PagerAdapter mAdapter;
    private CategoryModelListBean mBean;
    /**
     * Index of the selected subcategory. It starts from the intent extra and is rewritten each
     * time the popup opens or reports a selection.
     */
    private int choosePosition = 0;
    /**
     * titles and fragments are filled together in initView, so titles.get(i) is the tab label for
     * fragments.get(i); the pager adapter relies on that pairing.
     */
    private List<String> titles = new ArrayList<>();
    private List<HotGoodsFragment> fragments = new ArrayList<>();
    private HotGoodsCataloguePopup mCataloguePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        // The key must match the one written in actionStart; the bean is null when the extra is
        // absent, and every later step checks for that.
        mBean = (CategoryModelListBean) getIntent().getSerializableExtra("mBean");
        choosePosition = getIntent().getIntExtra("choosePosition", 0);
        setTitle();
        initView();
        // Must run after initView, because the popup it wires up is only created there.
        initListener();
    }


    private void setTitle() {
        // A null bean falls back to a fixed title string.
        tilteTv.setText(mBean == null ? "商品列表" : mBean.getName());
    }

    private void initView() {
        if (mBean != null) {
            List<GoodsCategoryListBean> goodsCategoryList = mBean.getGoodsCategoryList();
            if (goodsCategoryList != null && !goodsCategoryList.isEmpty()) {
                for (GoodsCategoryListBean bean : goodsCategoryList) {
                    titles.add(bean.getName());
                    fragments.add(HotGoodsFragment.newInstance(bean, "category"));
                }

                mAdapter = new PagerAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(mAdapter);
                mTabLayout.setViewPager(mViewPager);
                // Called after setViewPager so the tab index maps onto a page; choosePosition is
                // passed through without a bounds check.
                mTabLayout.setCurrentTab(choosePosition);

                // The popup exists only when the subcategory list is non-empty, so the null checks
                // on mCataloguePopup elsewhere also act as an "is there any content" check.
                mCataloguePopup = new HotGoodsCataloguePopup(mActivity, mBean);
            }
        }
    }

    private void initListener() {
        mPullImg.setOnClickListener(mClickListener);
        if (mCataloguePopup != null) {
            mCataloguePopup.setCallback(catalogueCallback);
        }
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCataloguePopup != null) {
                // Reads the live tab so the popup highlights the page the user swiped to, not the
                // one the screen opened on.
                choosePosition = mTabLayout.getCurrentTab();
                // The bounds check keeps get() from throwing if the tab index is past the end of
                // the list.
                if (mBean.getGoodsCategoryList() != null && choosePosition < mBean.getGoodsCategoryList().size()) {
                    mCataloguePopup.setChooseBean(mBean.getGoodsCategoryList().get(choosePosition));
                }
                // Anchors the popup just below the title bar.
                mCataloguePopup.showAsDropDown(titleBar);
            }
        }
    };


    private HotGoodsCataloguePopup.Callback catalogueCallback = new HotGoodsCataloguePopup.Callback() {

        @Override
        public void select(GoodsCategoryListBean selectBean) {
            if (selectBean == null || mBean == null || mBean.getGoodsCategoryList() == null) {
                return;
            }
            for (int i = 0; i < mBean.getGoodsCategoryList().size(); i++) {
                // Matches by id and stops at the first hit; if no subcategory matches, the tab
                // stays where it is.
                if (mBean.getGoodsCategoryList().get(i).getId() == selectBean.getId()) {
                    choosePosition = i;
                    mTabLayout.setCurrentTab(choosePosition);
                    break;
                }
            }
        }
    };


    /**
     * Serves the prebuilt fragment instances from the shared lists instead of creating new ones in
     * getItem.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }



    /**
     * Writes the two extras that onCreate reads; choosePosition is the index of the tab to open
     * on.
     */
    public static void actionStart(Context context, CategoryModelListBean categoryModelListBean, int choosePosition) {
        Intent starter = new Intent(context, ArticleListActivity.class);
        starter.putExtra("mBean", categoryModelListBean);
        starter.putExtra("choosePosition", choosePosition);
        context.startActivity(starter);
    }

}
