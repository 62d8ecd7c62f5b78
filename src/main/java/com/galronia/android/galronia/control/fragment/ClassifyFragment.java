/*
 * Shows a two-pane category browser, with top-level categories on the left, the entries of the
 * selected category on the right, and a cart icon in the title bar. onCreateView calls init, which
 * sets up the title, then initView, getData and initListener in that order. initView creates the
 * two lists and their adapters before getData runs, because getData's callback fills those lists
 * and refreshes the adapters. getData loads the categories and the first right-hand content in one
 * request and selects the first left row. A left-row tap then requests that category's entries by
 * id and replaces the right list with them.
 */
package com.galronia.android.galronia.control.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.adapter.LeftAdapter;
import com.galronia.android.galronia.adapter.RightAdapter;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.user.shopcart.ShoppingCartActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.ArticleClassifyBean;
import com.galronia.android.galronia.entity.CategoryListBean;
import com.galronia.android.galronia.entity.CategoryModelListBean;
import com.galronia.android.galronia.util.LoginUtil;
import com.galronia.android.galronia.view.BackView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类选择
 */
public class ClassifyFragment extends GeekFragment{
    @FindViewById(id = R.id.left_listview)
    private ListView leftListview;
    @FindViewById(id = R.id.right_listview)
    private ListView rightListview;
    @FindViewById(id = R.id.backview)
    private BackView mBackView;
    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.more_img)
    private ImageView moreImg;
    private List<CategoryListBean>leftList;
    private List<CategoryModelListBean>rightList;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private WaitDialog mWaitDialog;

    /**
     * The bundle is empty; the fragment takes no arguments.
     */
    public static ClassifyFragment newInstance() {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_classify,container);
        init();
        return view;
    }

    /**
     * The wait dialog is created first because getRightData shows it. initListener runs last, so
     * taps are handled only once the lists exist.
     */
    private void init() {
        mWaitDialog=new WaitDialog(mActivity);
        setTitle();
        initView();
        getData();
        initListener();

    }

    //设置标题角标
    private void setTitle() {
        mBackView.setVisibility(View.GONE);
        titleTv.setText("分类");
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setImageResource(R.mipmap.ic_title_shopping_cart);
    }


    private void initListener() {
        leftListview.setOnItemClickListener(mOnItemClickListener);
        moreImg.setOnClickListener(mOnClickListener);
    }

    //点击购物车的监听
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null cached user means no one is logged in, so the tap opens the login flow
            // instead of the cart.
            if (UserCache.getUser()==null){
                LoginUtil.toLogin( mActivity );
            }else {
                Intent intent=new Intent( mActivity,ShoppingCartActivity.class );
                startActivity( intent );
            }
        }
    };
    //左边的Lv的单击监听
    private AdapterView.OnItemClickListener mOnItemClickListener=new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks the tapped row as selected in the left adapter before the right side is
            // reloaded for it.
            LeftAdapter adapter= (LeftAdapter) parent.getAdapter();
            adapter.setDefSelect(position);
            // The position indexes leftList, the same list the left adapter was built with, and
            // appending "" turns the id into the String the request takes, for example 12 becomes
            // "12".
            String parentId = leftList.get( position ).getId()+"";
            getRightData(parentId);


        }
    };

    //点击获取右边的数据
    private void getRightData(String parentId) {
        // The dialog is dismissed at the end of onResultSuccess, whether the result succeeded or
        // not.
        mWaitDialog.show();
        Articlebo.goods_category_info(parentId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    // The list is cleared before adding, so the right side shows only the tapped
                    // category. If the response has no model list, the right side is left empty.
                    rightList.clear();
                    ArticleClassifyBean articleClassifyBean =result.getObj( ArticleClassifyBean.class );
                    if (articleClassifyBean.getCategoryModelList()!=null) {
                        rightList.addAll( articleClassifyBean.getCategoryModelList());
                    }
                    rightAdapter.notifyDataSetChanged();
                }else {
                    result.printErrorMsg();
                }
                mWaitDialog.dismiss();

            }
        } );
    }

    //获取数据
    private void getData() {
        // Runs once from init. Its result is appended to the empty lists with no clearing step.
        Articlebo.goods_category(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    ArticleClassifyBean classifyBean=result.getObj( ArticleClassifyBean.class );
                    List<CategoryListBean>categoryList=classifyBean.getCategoryList();
                    leftList.addAll( categoryList );
                    leftAdapter.notifyDataSetChanged();
                    // Selects the first category because the model list in this same response is
                    // shown as its right-hand content.
                    leftAdapter.setDefSelect(0);
                    if (classifyBean.getCategoryModelList()!=null) {
                        rightList.addAll( classifyBean.getCategoryModelList() );
                        rightAdapter.notifyDataSetChanged();
                    }
                }else {
                    result.printErrorMsg();
                }

            }
        } );
    }

    //初始化列表和适配器
    private void initView() {
        // The adapters are given these list objects, and the callbacks later change the lists in
        // place and call notifyDataSetChanged.
        leftList = new ArrayList<>(  );
        rightList = new ArrayList<>(  );
        leftAdapter = new LeftAdapter( leftList,mActivity);
        rightAdapter = new RightAdapter( rightList,mActivity);
        leftListview.setAdapter( leftAdapter );
        rightListview.setAdapter( rightAdapter );

    }
}
