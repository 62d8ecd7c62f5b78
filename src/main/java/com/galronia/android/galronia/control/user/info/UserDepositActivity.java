/*
 * Shows the user's deposit balance and a paged list of recharge records, and opens a dialog for
 * forwarding the deposit. Every onResume fetches the balance through Userbo.userInfo and reloads
 * the list from page 0. Further pages come through the adapter's load-more hook, which calls
 * initData with the current pageNum. When the dialog reports success, onResume runs again to
 * refresh both the balance and the list.
 */
package com.galronia.android.galronia.control.user.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.UMShareAPI;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.entity.RechargeRecordBean;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class UserDepositActivity extends BaseActivity implements
		BaseQuickAdapter.RequestLoadMoreListener, ForwardDepositDialog.ForwardDepositDialogCallback {

	@FindViewById(id = R.id.no_title_Tv)
	private TextView mNoTitleTv;
	@FindViewById(id = R.id.tv_sum)
	private TextView mTvSum;
	@FindViewById(id = R.id.tv_forward)
	private TextView mTvForward;
	@FindViewById(id = R.id.recyclerview)
	private RecyclerView mRecyclerview;

	/**
	 * Index of the next page to request; refreshData resets it to 0, and it only advances after a
	 * non-empty page arrives.
	 */
	private int pageNum = 0;
	// 保证金
	private double deposit = -1;
	/**
	 * Must be declared above mAdapter, because field initializers run in textual order and the
	 * adapter would otherwise be built with a null list.
	 */
	private List<RechargeRecordBean> data = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_deposit);
		mNoTitleTv.setText("我的押金");
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		initBalance();
		refreshData();
	}

	private void initView() {
		mTvForward.setOnClickListener(clickListener);

		mRecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
		mAdapter.setOnLoadMoreListener(this, mRecyclerview);
		mRecyclerview.addItemDecoration(new RecycleViewDivider(mActivity,
				LinearLayoutManager.VERTICAL, 2, Color.parseColor("#e0e0e0")));
		mRecyclerview.setAdapter(mAdapter);
	}

	private void initBalance() {
		Userbo.userInfo(new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					User user = result.getObj(User.class);
					if (user != null) {
						deposit = user.getDeposit();
						mTvSum.setText(user.getDeposit() + "元");
					}
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private void refreshData() {
		pageNum = 0;
		// Clearing and notifying before the request removes the old rows at once, so page 0 is not
		// appended after stale entries.
		data.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}

	private void initData() {
		Userbo.userRechargeRecord(pageNum, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					List<RechargeRecordBean> listObj = result
							.getListObj(RechargeRecordBean.class);
					// A missing or empty page means the list is exhausted; loadMoreEnd stops
					// further load-more calls and pageNum stays where it is.
					if (listObj == null || listObj.isEmpty()) {
						mAdapter.loadMoreEnd();
					} else {
						// setNewData also ends the pending load-more and turns it back on
						// after a refresh.
						data.addAll(listObj);
						mAdapter.setNewData(data);
						pageNum++;
					}
				} else {
					result.printErrorMsg();
					// A failed request leaves pageNum unchanged, so a retry through load-more asks
					// for the same page again.
					mAdapter.loadMoreFail();
				}
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_forward:
				// A negative deposit, including the initial -1 when initBalance has not yet
				// succeeded, is replaced by Integer.MAX_VALUE before the dialog receives it.
				new ForwardDepositDialog(mActivity,
						deposit < 0 ? Integer.MAX_VALUE : deposit).setCallback(
						UserDepositActivity.this).show();
				break;
			default:
				break;
			}
		}
	};

	private BaseQuickAdapter mAdapter = new BaseQuickAdapter<RechargeRecordBean, BaseViewHolder>(
			R.layout.item_user_deposit, data) {

		@Override
		protected void convert(BaseViewHolder helper, RechargeRecordBean item) {
			helper.setText(R.id.tv_des, item.getTitle());
			// Only the exact type "income" is shown as 收入; any other value, null included, is
			// shown as 支出.
			helper.setText(R.id.tv_type,
					"income".equals(item.getType()) ? "收入" : "支出");
			helper.setText(R.id.tv_amout, item.getPrice() + "元");
			helper.setText(R.id.tv_time, TimeUtil.getDateToStringss(item.getCreateTime()));
		}
	};

	public static void actionStart(Context context) {
		Intent starter = new Intent(context, UserDepositActivity.class);
		context.startActivity(starter);
	}

	@Override
	public void onLoadMoreRequested() {
		initData();
	}

	@Override
	public void onSuccess(boolean isSuccess) {
		if (isSuccess) {
			onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are handed to UMShareAPI so the share SDK can handle results of its own
		// requests.
		UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode,
				data);
	}
}
