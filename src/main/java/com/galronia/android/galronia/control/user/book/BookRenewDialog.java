/*
 * Full-screen dialog where the user picks a renewal of 1 to 7 days, which needs as many membership
 * points as days. The constructor fills the grid with seven day labels and fetches the user's
 * points. Taps on a grid checkbox store choosePosition, and the commit button checks it against
 * the points before calling BookRenewDialogCallback.select with the day count. The dialog does not
 * close itself after a selection; the caller decides when to dismiss it.
 */
package com.galronia.android.galronia.control.user.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.dialog.AttentionDialog;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.baseViewholder.CommonAdapter;
import com.galronia.android.galronia.util.baseViewholder.ViewHolder;
import com.galronia.android.galronia.view.BackView;

import java.util.ArrayList;
import java.util.List;

public class BookRenewDialog extends GeekDialog {

    @FindViewById(id = R.id.backview) private BackView mBackview;
    @FindViewById(id = R.id.no_title_Tv) private TextView mNoTitleTv;
    @FindViewById(id = R.id.tv_total_point) private TextView mTvTotalPoint;
    @FindViewById(id = R.id.tv_take_point) private TextView mTvTakePoint;
    @FindViewById(id = R.id.tv_commit) private TextView mTvCommit;
    @FindViewById(id = R.id.grid_view) private GridView mGridView;

    private List<String> data = new ArrayList<>();

    public BookRenewDialog(GeekActivity activity,final BookRenewDialogCallback callback) {
        super(activity);
        setContentView(R.layout.dialog_book_renew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBackview.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no day chosen yet (position -1), commit only shows a hint.
                if (choosePosition < 0) {
                    PrintUtil.toastMakeText("请选择续租的天数");
                }else{
                    // Position p means p+1 days and p+1 points, so the third cell (p=2) needs at
                    // least 3 points. Until initUserInfo replies, membershipPoint is 0, so any
                    // commit shows the not-enough dialog.
                    if (membershipPoint < choosePosition + 1) {
                        new AttentionDialog(mActivity)
                                .setIconRes(R.mipmap.ic_book_renew_not_enough)
                                .setContent("您的现有积分不足无法续租")
                                .show();
                        return;
                    }

                    if (callback != null) callback.select(choosePosition + 1);
                }
            }
        });

        // Builds the seven day labels; cell position i stands for i+1 days.
        for (int i = 1; i < 8; i++) {
            data.add(i + "天");
        }

        mAdapter = new MyAdapter(mActivity, data, R.layout.item_book_renew);
        mGridView.setAdapter(mAdapter);

        // Points arrive asynchronously and update membershipPoint and the total label only when
        // the reply carries a user.
        initUserInfo();
    }

    private void initUserInfo() {
        Userbo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    User userinfo = result.getObj(User.class);
                    if (userinfo != null){
                        membershipPoint = userinfo.getMembershipPoint();
                        mTvTotalPoint.setText("剩余积分" + membershipPoint + "分");
                    }
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private class ItemOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        ViewHolder holder;
        String item;
        private ItemOnCheckedChangeListener(ViewHolder holder,String item){
            this.holder = holder;
            this.item = item;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only user presses count; the setChecked calls made while binding a recycled cell
            // reach the old listener and are ignored here.
            if (buttonView.isPressed()) {
                // Pressing the checked cell re-checks it, so a choice can be moved but never
                // cleared.
                if (!isChecked) {
                    buttonView.toggle();
                } else {
                    choosePosition = holder.getmPosition();
                    // The cost label shows the points this choice takes, e.g. -3 for position 2,
                    // and the redraw unchecks every other cell.
                    mTvTakePoint.setText("-" + (choosePosition + 1) + "积分");
                    if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class MyAdapter extends CommonAdapter<String> {
        public MyAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, String o) {
            CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setText(o);
            // Checked state comes only from choosePosition, so a single cell stays checked after
            // redraws and recycling.
            checkBox.setChecked(holder.getmPosition() == choosePosition);
            checkBox.setOnCheckedChangeListener(new ItemOnCheckedChangeListener(holder,o));
        }
    }

    private MyAdapter mAdapter;

    /**
     * -1 means nothing chosen; otherwise 0 to 6, an index into data.
     */
    private int choosePosition = -1;
    /**
     * Stays 0 until the user info reply sets it.
     */
    private int membershipPoint;

    /**
     * select receives the day count, 1 to 7, not the grid position.
     */
    public interface BookRenewDialogCallback{
        void select(int day);

    }
}
