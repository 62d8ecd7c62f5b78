/*
 * Shows the user's sent books in three tabs and links to a help page. onCreate sets the title bar,
 * then requests fresh user info. Only when that request succeeds does initView build the fragments
 * and attach the pager adapter, so the tabs stay empty if it fails. The fetched user replaces the
 * cached one but keeps the cached access token.
 */
package com.galronia.android.galronia.control.home.book;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.enums.SendBookEnum;
import com.galronia.android.galronia.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SendBookActivity extends BaseActivity {

	@FindViewById(id = R.id.sendbook_tablayout)
	private TabLayout mSendbookTablayout;

	@FindViewById(id = R.id.sendbook_viewpage)
	private NoScrollViewPager mViewpage;
	@FindViewById(id = R.id.no_title_Tv)
	private TextView mNoTitleTv;
	@FindViewById(id = R.id.no_more_Tv)
	private TextView mNoMoreTv;

	private List<SendBookFragment> mFragmentList;

	/**
	 * Order must match the fragments added in initView, since getPageTitle indexes this array by
	 * pager position.
	 */
	private String[] titles = { SendBookEnum.audit.getTitle(),
			SendBookEnum.done.getTitle(), SendBookEnum.received.getTitle() };

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_book);
		setActicityTitle();
		getUserInfo();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setActicityTitle() {

		mNoTitleTv.setText("寄出书籍");
		mNoMoreTv.setText("寄书说明");
		mNoMoreTv.setVisibility(View.VISIBLE);
		mNoMoreTv.setTextColor(Color.WHITE);

	}

	/**
	 * Adds the three fragments in the same order as titles, then attaches the adapter and links
	 * the tab layout to the pager.
	 */
	private void initView() {
		mFragmentList = new ArrayList<SendBookFragment>();
		mFragmentList.add(SendBookFragment.newInstance(SendBookEnum.audit));
		mFragmentList.add(SendBookFragment.newInstance(SendBookEnum.done));
		mFragmentList.add(SendBookFragment.newInstance(SendBookEnum.received));
		mViewpage.setAdapter(adapter);
		mSendbookTablayout.setupWithViewPager(mViewpage);
	}

	private void initListener() {
		mNoMoreTv.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A new Intent is built on every click and held in the field.
			intent = new Intent();

			switch (v.getId()) {
			case R.id.no_more_Tv:
				// 寄书说明
				intent.setClass(mActivity, WebActivity.class);
				intent.putExtra("type", "web");
				intent.putExtra("jumpUrl",
						"https://api.bookstore.example/web/send_book_intro.htm");
				intent.putExtra("title", "寄书说明");
				mActivity.startActivity(intent);
			default:
				break;
			}
		}
	};

	/**
	 * Reads mFragmentList, which exists only after initView; the adapter is attached to the pager
	 * only after that list is built.
	 */
	private FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	};

	private void getUserInfo() {

		Userbo.userInfo(new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {

				if (result.isSuccess()) {
					User user = result.getObj(User.class);

					User usercash = UserCache.getUser();

					// Carries the cached access token over onto the fetched user before the
					// fetched user replaces the cached one.
					user.setAccessToken(usercash.getAccessToken());

					UserCache.putUser(user);

					// The tabs are built here, once the user info has arrived, instead of in
					// onCreate.
					initView();

				} else {
					result.printErrorMsg();
				}
			}
		});
	}

}
