/*
 * Lets the user edit avatar, nickname, sex, birthday and signature and save them in one request.
 * The screen is filled from UserCache. Each edit dialog updates its text view and a matching
 * pending field, and the 完成 title button sends all five pending fields through Userbo.userSave;
 * fields never edited are still null. One click listener serves the rows on this screen and is
 * also passed to ChangeHeadDialog and ChangeSexDialog, and its switch handles their button ids. A
 * new avatar is picked in PhotoActivity, comes back in onActivityResult and is uploaded by
 * UploadSingleView, and its URL reaches avastar through the callback set in initData.
 */
package com.galronia.android.galronia.control.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.oss.views.UploadSingleView;
import com.eldetec.android.photoview.PhotoActivity;
import com.eldetec.android.photoview.entity.Photo;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.dialog.ChangeHeadDialog;
import com.galronia.android.galronia.dialog.ChangeNameDialog;
import com.galronia.android.galronia.dialog.ChangeSexDialog;
import com.galronia.android.galronia.dialog.ChangeSignDialog;
import com.galronia.android.galronia.dialog.DateDialog;
import com.galronia.android.galronia.entity.Key;
import com.galronia.android.galronia.entity.User;

public class UserInfoActivity extends BaseActivity {
	@FindViewById(id = R.id.no_title_Tv)
	private TextView title;
	@FindViewById(id = R.id.title_right_tv)
	private TextView titleRight;

	@FindViewById(id = R.id.userinfo_head_img)
	private UploadSingleView mUploadSingleView;
	@FindViewById(id = R.id.userinfo_name_rl)
	private RelativeLayout nameRl;
	@FindViewById(id = R.id.userinfo_name_tv)
	private TextView nameTv;
	@FindViewById(id = R.id.userinfo_head_rl)
	private RelativeLayout headRl;
	@FindViewById(id = R.id.userinfo_sex_rl)
	private RelativeLayout sexRl;
	@FindViewById(id = R.id.userinfo_sex_tv)
	private TextView sexTv;
	@FindViewById(id = R.id.userinfo_birthday_tv)
	private TextView birthdayTv;
	@FindViewById(id = R.id.userinfo_birthday_rl)
	private RelativeLayout birthdayRl;
	@FindViewById(id = R.id.userinfo_sign_rl)
	private RelativeLayout signRl;
	@FindViewById(id = R.id.userinfo_sign_tv)
	private TextView signTv;

	private Intent intent;

	private ChangeHeadDialog changeHeadDialog;
	private ChangeNameDialog changeNameDialog;
	private ChangeSexDialog changeSexDialog;
	private ChangeSignDialog changeSignDialog;

	/**
	 * Request code for which onActivityResult rebuilds the fields from UserCache through initView.
	 */
	private final int CHANGE = 0;

	private User user;

	/**
	 * Pending values for userSave; each stays null until its dialog or the upload callback sets
	 * it.
	 */
	private String avastar, sign, nickname, sex, birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		title.setText("个人信息");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("完成");
		initData();
		initView();
		initListner();
	}

	private void initListner() {
		titleRight.setOnClickListener(onClickListener);
		headRl.setOnClickListener(onClickListener);
		nameRl.setOnClickListener(onClickListener);
		sexRl.setOnClickListener(onClickListener);
		birthdayRl.setOnClickListener(onClickListener);
		signRl.setOnClickListener(onClickListener);
	}

	private void initView() {
		User user = UserCache.getUser();
		// A missing or empty avatar URL falls back to the bundled default head image; both cases
		// are sized to 50 dp converted to pixels.
		if (!TextUtils.isEmpty(user.getAvatar())) {
			mUploadSingleView.setImageData(Window.toPx(50.0F), user.getAvatar());
		} else {
			mUploadSingleView.setImageData(Window.toPx(50.0F),
					"drawable://" + R.mipmap.ic_user_head_default);
		}

		// Each text view keeps its layout default when the cached value is null or empty.
		if (!TextUtils.isEmpty(user.getNickname())) {
			nameTv.setText(user.getNickname());
		}

		if (!TextUtils.isEmpty(user.getSign())) {
			signTv.setText(user.getSign());
		}

		if (!TextUtils.isEmpty(user.getSex())) {
			sexTv.setText(user.getSex());
		}

		if (!TextUtils.isEmpty(user.getBirthday())) {
			birthdayTv.setText(user.getBirthday());
		}
	}
	
	private void initData(){
		mUploadSingleView.setUploadCallBack(new UploadSingleView.UploadCallBack() {
			
			@Override
			public void onSuccess(String fileUrl) {
				Log.d("fileUrl--", fileUrl);
				// The uploaded file URL becomes the avatar sent by the next userSave; if no upload
				// finishes, avastar stays null.
				UserInfoActivity.this.avastar = fileUrl;
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			intent = new Intent();
			switch (v.getId()) {

			// 修改头像
			case R.id.userinfo_head_rl:
				// The dialog receives this same listener, so its photo button arrives below as
				// R.id.dialog_choice_photo.
				changeHeadDialog = new ChangeHeadDialog(mActivity, this);
				changeHeadDialog.show();
				break;

			// 修改姓名
			case R.id.userinfo_name_rl:
				changeNameDialog = new ChangeNameDialog(mActivity);
				changeNameDialog.SetCallBack(new ChangeNameDialog.ChangeNameCallBack() {

					@Override
					public void setcontent(String content) {
						nameTv.setText(content);
						nickname = content;
					}
				}).show();
				break;

			// 修改性别
			case R.id.userinfo_sex_rl:
				changeSexDialog = new ChangeSexDialog(mActivity, this);
				changeSexDialog.show();
				break;

			// 修改出生日期
			case R.id.userinfo_birthday_rl:
				new DateDialog(mActivity)
						.setDateConfirmListener(new DateDialog.DateConfirmListener() {

							@Override
							public void confirm(String year, String month,
									String day) {
								// The parts are joined as given with dashes. For example, year
								// "1990", month "5" and day "3" give "1990-5-3"; no padding is
								// added here.
								String birthdaytime = year + "-" + month + "-"
										+ day;
								birthdayTv.setText(birthdaytime);
								birthday = birthdaytime;
							}
						}).show();
				break;

			// 修改签名
			case R.id.userinfo_sign_rl:
				changeSignDialog = new ChangeSignDialog(mActivity);
				changeSignDialog.SetCallBack(new ChangeSignDialog.ChangeSignCallBack() {

					@Override
					public void setcontent(String content) {
						signTv.setText(content);
						sign = content;
					}
				}).show();
				break;

			// 选择头像图片
			case R.id.dialog_choice_photo:
				Intent intentPhoto = new Intent(mActivity, PhotoActivity.class);
				mUploadSingleView.cancel();
				intentPhoto.putExtra("CROP_PHTOT", true);
				intentPhoto.putExtra("RATIO_X", 50);
				intentPhoto.putExtra("RATIO_Y", 50);
				intentPhoto.putExtra("CROP_PHTOT", false);
				// Key.AVATAR is the case handled in onActivityResult.
				startActivityForResult(intentPhoto, Key.AVATAR);
				changeHeadDialog.dismiss();
				break;

			// 选择男生
			case R.id.dialog_change_male:
				// Each sex button stores the same literal in the text view and in sex, so the
				// saved value matches what is shown.
				changeSexDialog.dismiss();
				sexTv.setText("男");
				sex = "男";
				break;

			// 选择女生
			case R.id.dialog_change_female:
				changeSexDialog.dismiss();
				sexTv.setText("女");
				sex = "女";
				break;

			case R.id.title_right_tv:
				updateInfo();
				break;
			}
		}
	};

	private void updateInfo() {
		// All five fields go out together, including null ones the user did not change during this
		// visit.
		Userbo.userSave(avastar, sign, nickname, sex, birthday,new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				// On failure nothing is shown, and the screen stays open with the pending edits
				// intact.
				if(result.isSuccess()){
					PrintUtil.toastMakeText("修改成功");
					User user = result.getObj(User.class);
					// The cache takes the user returned by the server, so later screens built from
					// UserCache show the saved values.
					UserCache.putUser(user);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This check runs before the result-code check, so the fields are rebuilt from the cache
		// even when the returned activity was cancelled.
		if (requestCode == CHANGE) {
			initView();
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择头像图片返回
			case Key.AVATAR:
				// The picker returns a Photo under the "PHOTO" extra. Its local path is uploaded
				// under "user/avatarurl", and the resulting URL arrives later through the initData
				// callback.
				Photo photo = (Photo) data
						.getSerializableExtra("PHOTO");
				Log.d("fileUrl--result", photo.getPhotoPath());
				mUploadSingleView.upload("user/avatarurl", photo.getPhotoPath());
				break;
			default:
				break;
			}
		}
	}
}
