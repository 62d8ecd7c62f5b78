/*
 * Lists the user's feedback entries from the server, reloads them on pull-to-refresh and on return
 * from the add-feedback screen, and opens a detail screen for a tapped entry. onCreate runs
 * initView, initData and initListner in that order. getOpinion replaces opinionLists and notifies
 * opinionAdapter, which reads that field on every call, so the new list is what gets drawn. A
 * single Intent field is reused for both the detail and the add navigation.
 */
package com.galronia.android.galronia.control.user.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.Opinion;

import java.util.ArrayList;
import java.util.List;

/*
意见反馈页面
*/
public class OpinionListActivity extends BaseActivity {


    //意见反馈内容列表控件
    @FindViewById(id = R.id.opinion_listview)
    private ListView mListview;

    //下拉控件
    @FindViewById(id = R.id.opinion_swiplayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    //头部控件
    @FindViewById(id = R.id.no_title_Tv)
    private TextView title;

    /**
     * Right-hand title text, made visible in initView and used as the "add feedback" button.
     */
    @FindViewById(id = R.id.title_right_tv)
    private TextView titleRight;


    //内容数据集合
    private List<Opinion> opinionLists;
    /**
     * Request code for the add screen; onActivityResult compares the returned requestCode with it
     * to decide whether to reload.
     */
    private int ADD_OPINION =1001;

    /**
     * Created once in initView; each use only calls setClass, so the target changes while earlier
     * extras stay attached.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_list);
        // initView must come first: it creates opinionLists and attaches the adapter, and the load
        // started by initData writes to that list.
        initView();
        initData();
        initListner();
    }

    //初始化视图
    private void initView() {
        title.setText("意见反馈");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("添加反馈");
        // The list has to exist before setAdapter on the next line, because the ListView asks
        // getCount, which reads this field.
        opinionLists =new ArrayList<Opinion>();
        mListview.setAdapter(opinionAdapter);
        intent =new Intent();
    }

    //初始化数据
    private void initData() {
        // Also called by the refresh listener and by onActivityResult, so every reload goes
        // through getOpinion.
        getOpinion();
    }

    //初始化监听
    private void initListner() {
        titleRight.setOnClickListener(onClickListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes opinionLists directly, because getItem returns only the
                // position and not the Opinion.
                intent.setClass(mActivity,OpinionDeatilActivity.class);
                intent.putExtra("opinion", opinionLists.get(position));
                startActivity(intent);
            }
        });
    }

    //刷新接口
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener=new SwipeRefreshLayout.OnRefreshListener(){

        @Override
        public void onRefresh() {
            // The reload starts 3000 ms after the pull; the spinner keeps turning until the
            // response handler stops it.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    initData();
                }
            }, 3000);
        }
    };

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only title_right_tv is given this listener, so that case is the only one reached.
            switch (v.getId()){
                case R.id.title_right_tv:   //添加反馈
                    intent.setClass(mActivity, OpinionAddActivity.class);
                    // Started for a result so that onActivityResult can reload the list when the
                    // add screen closes.
                    startActivityForResult(intent,ADD_OPINION);
                    break;
            }
        }
    };
    //获取反馈列表
    private void getOpinion() {
        Userbo.feedback_list(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The spinner is stopped on any server response, before the success check, so a
                // failed load does not leave it turning.
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if (result.isSuccess()){
                    // Swaps in a new list object instead of filling the old one; this works only
                    // because the adapter reads the field on every call.
                    opinionLists= result.getListObj(Opinion.class);
                    opinionAdapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private BaseAdapter opinionAdapter=new BaseAdapter() {

        @Override
        public int getCount() {
            return opinionLists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the entry, so callers that need the Opinion read opinionLists
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row: inflate it and keep its TextView in a ViewHolder
            // tag. Otherwise the recycled row's holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_opinion, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(opinionLists.get(position).getContent())){
                holder.cont.setText(opinionLists.get(position).getContent());
            }
            return convertView;
        }

        class ViewHolder {
            TextView cont;
            ViewHolder(View convertView) {
                cont = (TextView) convertView.findViewById(R.id.opinion_cont);
            }
        }
    };

    //接收回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add screen reloads the list, whatever resultCode it brings back.
        if (requestCode==ADD_OPINION){
            initData();
        }
    }
}
