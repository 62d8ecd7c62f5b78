/*
 * Two-pane category browser: the left list holds top-level categories, and the right list holds
 * the category models of the selected one. onCreate reads the type and title from the intent,
 * binds both adapters to empty lists, and fetches the left list together with the initial right
 * list in one request, then wires the listeners. Tapping a left item highlights it and replaces
 * the right list with that category's models. The cart icon opens login when no user is cached,
 * and the cart otherwise. A wait dialog covers each request and is dismissed when its callback
 * runs, on success or failure.
 */
package com.galronia.android.galronia.control.home.articlecategory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.adapter.LeftAdapter;
import com.galronia.android.galronia.adapter.RightAdapter;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.control.user.shopcart.ShoppingCartActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.entity.ArticleClassifyBean;
import com.galronia.android.galronia.entity.CategoryListBean;
import com.galronia.android.galronia.entity.CategoryModelListBean;
import com.galronia.android.galronia.view.BackView;

import java.util.ArrayList;
import java.util.List;

public class ArticlrCategoryActivity extends BaseActivity {
    @FindViewById(id = R.id.left_listview)
    private ListView leftListview;
    @FindViewById(id = R.id.right_listview)
    private ListView rightListview;
    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.backview)
    private BackView mBackView;
    @FindViewById(id = R.id.more_img)
    private ImageView moreImg;
    private WaitDialog mWaitDialog;
    /**
     * These lists back the two adapters and are mutated in place with notifyDataSetChanged, so
     * they must not be replaced by new list objects.
     */
    private List<CategoryListBean> leftList;
    private List<CategoryModelListBean> rightList;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * Read from the intent in setTitle and sent with the left-list request.
     */
    private String type;

    /**
     * 购物车点击，未登录时跳转登录页
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null cached user counts as not logged in.
            if (UserCache.getUser() == null) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, ShoppingCartActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * item的父目录点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LeftAdapter adapter = (LeftAdapter) parent.getAdapter();
            // The highlight moves at once, before the right-pane data arrives.
            adapter.setDefSelect(position);
            String parentId = "" + leftList.get(position).getId();
            getRightData(parentId);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_classify);
        mWaitDialog = new WaitDialog(mActivity);
        // setTitle must run before getData because it fills type, and initView must run before it
        // so the callback has lists and adapters to fill.
        setTitle();
        initView();
        getData();
        initListener();

    }

    /**
     * 设置标题Activity
     */
    private void setTitle() {
        type = getIntent().getStringExtra("type");
        titleTv.setText(getIntent().getStringExtra("title"));
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setImageResource(R.mipmap.ic_title_shopping_cart);
    }

    /**
     * 初始化组件
     */

    private void initView() {
        leftList = new ArrayList<>();
        rightList = new ArrayList<>();
        leftAdapter = new LeftAdapter(leftList, mActivity);
        rightAdapter = new RightAdapter(rightList, mActivity);
        leftListview.setAdapter(leftAdapter);
        rightListview.setAdapter(rightAdapter);
    }

    /**
     * 获取左侧数据
     */
    private void getData() {
        mWaitDialog.show();
        Articlebo.main_category(type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    ArticleClassifyBean classifyBean = result.getObj(ArticleClassifyBean.class);
                    List<CategoryListBean> categoryList = classifyBean.getCategoryList();
                    // Items are appended rather than replaced, which holds because getData runs
                    // only once, from onCreate.
                    leftList.addAll(categoryList);
                    leftAdapter.notifyDataSetChanged();
                    // 设置左侧listview第一个item被默认选中
                    leftAdapter.setDefSelect(0);
                    List<CategoryModelListBean> categoryModelList = classifyBean.getCategoryModelList();
                    // A missing model list is treated as empty, so the right pane stays blank.
                    if (categoryModelList == null)
                        categoryModelList = new ArrayList<>();
                    rightList.addAll(categoryModelList);
                    rightAdapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * 事件绑定
     */
    private void initListener() {
        leftListview.setOnItemClickListener(mOnItemClickListener);
        moreImg.setOnClickListener(mOnClickListener);
    }

    /**
     * 获取右侧内容
     */
    private void getRightData(String parentId) {
        mWaitDialog.show();
        Articlebo.goods_category_info(parentId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The right list is cleared only on success; after a failed request it keeps
                    // the previous category's items while the left highlight has already moved.
                    rightList.clear();
                    ArticleClassifyBean articleClassifyBean = result.getObj(ArticleClassifyBean.class);
                    List<CategoryModelListBean> categoryModelList = articleClassifyBean.getCategoryModelList();
                    // A null model list leaves the right pane empty after the clear above.
                    if (categoryModelList != null)
                        rightList.addAll(categoryModelList);
                    rightAdapter.notifyDataSetChanged();


                } else {
                    result.printErrorMsg();
                }
                mWaitDialog.dismiss();
            }
        });
    }
}
