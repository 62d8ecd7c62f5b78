/*
 * Lets the user build a list of books to send and submit them as one order. initView reads the
 * cached user and shows the discount. It then inflates one tappable slot per allowed book into the
 * grid, filling each slot that already has a book. Tapping a slot stores its index in bookPoistion
 * and opens AddBookActivity. onActivityResult uses that index to replace, append or remove a book,
 * then posts message 1 so the handler clears and rebuilds the grid. submitBook joins the collected
 * books into comma-separated fields for Bookbo.orderSendBook, and leaving by back image or back
 * key asks for confirmation first.
 */
package com.galronia.android.galronia.control.home.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.Book;
import com.galronia.android.galronia.entity.User;

import java.util.ArrayList;
import java.util.List;

public class EditBookActivity extends BaseActivity {

	@FindViewById(id = R.id.edit_back_img)
	private ImageView mEditBackImg;
	@FindViewById(id = R.id.edit_confirm_tv)
	private TextView mEditConfirmTv;

	@FindViewById(id = R.id.edit_title_tv)
	private TextView mEditTitleTv;

	@FindViewById(id = R.id.edit_grid)
	private GridLayout mEditGrid;

	@FindViewById(id = R.id.edd_book_discount)
	private TextView disCountTv;
	private LinearLayout addLayout;

	/**
	 * Read once when the activity instance is created and reused on every grid rebuild.
	 */
	private int WIDTH = Window.getWith();

	private User user;

	/**
	 * Request code for AddBookActivity, matched again in onActivityResult.
	 */
	private final int ADD_BOOK= 1;

	/**
	 * Index of the slot tapped last, set by SlotOnClickListener and read in onActivityResult, so
	 * the returned book lands at (or is removed from) that index.
	 */
	private int bookPoistion = 0;
	
	/**
	 * Created in onCreate before initView, so on the first draw it is empty and every slot shows
	 * as a blank placeholder.
	 */
	private List<Book> bookLists;
	
	private String title;
	private String description;
	private String category;
	private String price;
	private String picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_book);
		bookLists = new ArrayList<Book>();
		initView();
		initListener();
	}

	private void initView() {

		// Three slots fit per row: the width left after subtracting Window.toPx(60) is split in
		// three, and each slot also gets a Window.toPx(15) left margin.
		int ChildWidth = (WIDTH - Window.toPx(60)) / 3;

		user = UserCache.getUser();

		if (user != null) {
			// A discount of 100 shows as full price; any other value is divided by ten, so 85 is
			// shown as "8.5折".
			if (user.getDiscount() == 100) {
				disCountTv.setText("当前收书折扣：全价");
			} else {
				disCountTv.setText("当前收书折扣："
						+ ((double) (user.getDiscount()) / 10) + "折");
			}

			// The number of slots comes from the user's book number, not from the list size, so
			// books past that count stay in the list but get no slot.
			int bookNum = user.getBookNumber();

			for (int i = 0; i < bookNum; i++) {

				addLayout = (LinearLayout) mInflater.inflate(
						R.layout.view_sendbook_add, null);

				ImageView sendbook_add_img = (ImageView) addLayout
						.findViewById(R.id.sendbook_add_img);
				TextView bookName = (TextView) addLayout
						.findViewById(R.id.sendbook_add_tv);

				// Slots past the end of the list keep the inflated placeholder with no image or
				// name.
				if (bookLists != null && bookLists.size() > 0
						&& bookLists.size() > i) {
					Book book = bookLists.get(i);

					if (book != null) {

						// The picture field holds '|'-separated names; only the first is shown,
						// appended to the fixed image host.
						String[] temp = book.getPicture().split("\\|");

						String imgUrl = "http://img.bookstore.example/" + temp[0];

						GeekBitmap.display(sendbook_add_img, imgUrl);

						bookName.setText("《" + book.getName() + "》");

					}
				}

				LinearLayout contentLy = (LinearLayout) addLayout
						.findViewById(R.id.contentLy);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLy.getLayoutParams();

				lp.width = ChildWidth;

				lp.leftMargin = Window.toPx(15);

				contentLy.setLayoutParams(lp);

				// Each listener captures its own slot index for the tap.
				addLayout.setOnClickListener(new SlotOnClickListener(i));

				mEditGrid.addView(addLayout);

			}
		}

	}

	/**
	 * Rebuilding is done by the handler instead, which calls initView again.
	 */
	private void refreshView() {

	}

	private void initListener() {
		mEditBackImg.setOnClickListener(onClickListener);
		mEditConfirmTv.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.edit_back_img:
				showJudgeDialog();
				break;
			case R.id.edit_confirm_tv:
				submitBook();
				break;
			default:
				break;
			}
		}
	};

	// 点击图书
	private class SlotOnClickListener implements View.OnClickListener {
		private int position;

		public SlotOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			bookPoistion = position;

			Intent intent = new Intent();
			intent.setClass(mActivity, AddBookActivity.class);
			// A slot past the end of the list opens AddBookActivity with no "book" extra, so that
			// screen starts blank.
			if(bookLists.size() > position){
				intent.putExtra("book", bookLists.get(position));
			}
			startActivityForResult(intent, ADD_BOOK);
		}
	}

	// 提交图书
	private void submitBook() {

		// The list is never null after onCreate, so in practice this check stops submission while
		// no book has been added.
		if (bookLists == null || bookLists.size() == 0) {
			PrintUtil.toastMakeText("请添加要邮寄的书籍");
			return;
		}

		// Each field is joined with "," in list order, so the n-th part of every field belongs to
		// the same book; null entries are skipped in all five. The fields start empty on every
		// submission, so a retry does not send the books again.
		title = description = category = price = picture = null;
		for (Book book : bookLists) {
			
			if(book != null){
				if (TextUtils.isEmpty(title)) {
					title = book.getName();
				} else {
					title = title + "," + book.getName();
				}

				if (TextUtils.isEmpty(description)) {
					description = book.getDescription();
				} else {
					description = description + "," + book.getDescription();
				}

				if (TextUtils.isEmpty(category)) {
					category = book.getCategory();
				} else {
					category = category + "," + book.getCategory();
				}

				if (TextUtils.isEmpty(price)) {
					price = book.getPrice();
				} else {
					price = price + "," + book.getPrice();
				}

				if (TextUtils.isEmpty(picture)) {
					picture = book.getPicture();
				} else {
					picture = picture + "," + book.getPicture();
				}
			}
			
		}
		
		// On success a dialog with its cancel button hidden confirms the order; accepting it opens
		// SendBookActivity and closes this screen. On failure only the error message is printed
		// and the list is kept.
		Bookbo.orderSendBook(title, description, category, price, picture, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				if(result.isSuccess()){
					
					PrintUtil.toastMakeText("提交成功");
					
					new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
						
						@Override
						public void select(Boolean flag) {
							if (flag) {
								startActivity(new Intent(mActivity,SendBookActivity.class));
								EditBookActivity.this.finish();
							}
							
						}
					}).setGoneCancle().show("提交成功！", "请至我寄出的书籍查看");
				}else{
					result.printErrorMsg();
				}
			}
		});
		
		
	}

	// 显示警告框
	private void showJudgeDialog() {
		// Confirming closes the activity, and the book list goes with it because it lives only in
		// this instance.
		JudgeDialog dialog = new JudgeDialog(mActivity)
				.setCallBack(new JudgeDialog.JudgeDialogCallback() {

					@Override
					public void select(Boolean flag) {
						if (flag) {
							EditBookActivity.this.finish();
						}
					}
				}).setCommitText("确定离开");

		dialog.show("提示", "退出后编辑的信息清空");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case ADD_BOOK:
				// 添加要邮寄的书籍
				Book bookBean = (Book) data.getSerializableExtra("book");
				String dataStr = data.getStringExtra("data");
				if (bookBean != null) {

					// A book returned for an existing index replaces it; otherwise it is appended.
					// With two books, tapping the fourth slot (index 3) appends at index 2, so
					// filled slots stay packed at the front.
					if (bookLists.size() == 0) {
						bookLists.add(bookBean);
					}else if(bookLists.size() > 0){
						if(bookLists.size() > bookPoistion){
							bookLists.remove(bookPoistion);
							bookLists.add(bookPoistion, bookBean);
						}else{
							bookLists.add(bookBean);
						}
					}

				}else if(bookBean == null & !TextUtils.isEmpty(dataStr) ){
					bookLists.remove(bookPoistion);
				}

				// The grid is rebuilt through the handler's message 1 rather than in place.
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);

				break;

			default:
				break;
			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// initView only adds views, so the old slots must be removed first or each rebuild
				// would duplicate the grid.
				mEditGrid.removeAllViews();
				initView();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key asks for confirmation before leaving, and is consumed so the screen stays
		// open until the user confirms.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showJudgeDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
