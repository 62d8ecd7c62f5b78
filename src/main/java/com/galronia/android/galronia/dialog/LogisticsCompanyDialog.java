/*
 * Shows a bottom-anchored list of courier names and hands the tapped entry to a caller-supplied
 * callback. onCreate sets the layout and window placement. initView then copies the display names
 * into mList, binds them through MyAdapter and wires the cancel view. A row tap passes both the
 * code in companyStr and the name in mList at that position to getcompnay, then closes the dialog.
 * setLogisticsCallBack returns the dialog, so it can be chained before showing.
 */
package com.galronia.android.galronia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LogisticsCompanyDialog extends GeekDialog {

    @FindViewById(id = R.id.dialog_change_cancle)
    private TextView mDialogChangeCancle;
    @FindViewById(id = R.id.listView)
    private ListView mListView;
    /**
     * Display names, index-aligned with companyStr: entry i here and entry i there describe the
     * same courier, so reordering or extending one array without the other sends a mismatched
     * code.
     */
    String[] company = new String[]{"圆通快递", "申通快递", "天天快递", "韵达快递", "顺丰快递", "百世汇通", "德邦物流", "宅急送", "ems", "中通速递"};
    String[] companyStr = new String[]{"yuantong", "shentong", "tiantian", "yunda", "shunfeng",
            "huitongkuaidi", "debangwuliu", "zhaijisong", "ems", "zhongtong"};
    private List<String> mList = new ArrayList<>();
    private LogisticsCallBack logisticsCallBack;

    public LogisticsCompanyDialog(GeekActivity activity) {
        super(activity);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_company, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);
        // Touches outside do not close the sheet; only the cancel view or a row tap dismisses it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        // Names go into mList in array order, so a list position equals the array index that the
        // click handler uses in companyStr.
        for (int i = 0; i < company.length; i++) {
            mList.add(company[i]);

        }
        MyAdapter adapter = new MyAdapter(mActivity, mList, R.layout.item_dialog_company);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(onItemClickListener);
        mDialogChangeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

   private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
       @Override
       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           String companyName = mList.get(position);

           // The first argument is the code and the second the display name; for position 0 that
           // is "yuantong" together with the first entry of company.
           logisticsCallBack.getcompnay(companyStr[position],companyName);
           dismiss();
       }
   };

    public LogisticsCompanyDialog setLogisticsCallBack(LogisticsCallBack logisticsCallBack) {
        this.logisticsCallBack = logisticsCallBack;
        return this;
    }

    public interface LogisticsCallBack {
        void getcompnay(String num, String companyName);

    }

    private class MyAdapter extends CommonAdapter<String> {


        public MyAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, String item) {
            holder.setText(R.id.compnay_tv, item);
        }
    }
}
