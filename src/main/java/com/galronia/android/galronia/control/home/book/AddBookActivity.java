/*
 * Runs a form for entering a book's name, description, category, price and two to five images,
 * then hands the result back. It has three entry modes: a "book" extra edits an existing entry and
 * shows the delete action; a "bookOrderDetailListBean" extra prefills from an order line; with
 * neither extra the form starts empty. Category choice goes through CategoryActivity, and image
 * picking goes through PhotoActivity. Both return through onActivityResult. Each picked image
 * becomes an UploadImageView tile in the grid, placed ahead of a trailing add tile. confrim() then
 * joins the tiles' URLs with "|" and validates them. It returns a Book to the caller, or saves to
 * the server through Bookbo when an order line was supplied.
 */
package com.galronia.android.galronia.control.home.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.oss.views.UploadImageView;
import com.eldetec.android.photoview.PhotoActivity;
import com.eldetec.android.photoview.entity.Photo;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.BaseActivity;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.Book;
import com.galronia.android.galronia.entity.Category;
import com.galronia.android.galronia.entity.SendBookInfo;
import com.galronia.android.galronia.entity.Key;

import java.util.List;

public class AddBookActivity extends BaseActivity {
    @FindViewById(id = R.id.edit_back_img)
    private ImageView mEditBackImg;
    @FindViewById(id = R.id.edit_title_tv)
    private TextView mEditTitleTv;
    @FindViewById(id = R.id.add_book_delet)
    private TextView mAddDeletTv;
    @FindViewById(id = R.id.add_book_name)
    private EditText mAddBookName;
    @FindViewById(id = R.id.add_type_tv)
    private TextView mAddTypeTv;
    @FindViewById(id = R.id.add_gridlayout)
    private GridLayout mAddGridlayout;
    @FindViewById(id = R.id.add_cont)
    private EditText mAddCont;
    @FindViewById(id = R.id.add_price_et)
    private EditText mAddPriceEt;
    @FindViewById(id = R.id.add_type_ll)
    private LinearLayout mAddTypeLl;
    @FindViewById(id = R.id.add_confirm_tv)
    private TextView mAddConfirmTv;
    private Intent intent;
    /**
     * Request code for CategoryActivity; Key.IMG_SELECT is the request code for the photo picker,
     * and onActivityResult tells them apart by these values.
     */
    private final int CATEGORY = 0;
    private String title;
    private String description;
    private String category;
    private String price;
    private SendBookInfo.BookOrderDetailListBean bookOrderDetailListBean;
    /**
     * Set either by CategoryActivity's result or synthesized from the order line. When non-null,
     * its id overrides category in confrim() and preselects the entry when the category screen is
     * reopened.
     */
    private Category.GoodsCategoryListBean goodBean;//选择的分类
    private Book book;
    /**
     * Image URLs joined by "|", so two images give "a|b"; this is the format that is split in
     * initView and built in confrim().
     */
    private String picture;//图片地址
    private LinearLayout addLayout;
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book);
        // Must be read before initView(), which uses it to prefill the form when no "book" extra
        // is present.
        bookOrderDetailListBean = (SendBookInfo.BookOrderDetailListBean) getIntent().getSerializableExtra("bookOrderDetailListBean");
        initView();
        initListener();
    }


    private void initView() {
        book = (Book) getIntent().getSerializableExtra("book");
        if (book == null) {
            mAddDeletTv.setVisibility(View.GONE);//编辑时才显示
            if (bookOrderDetailListBean != null) {
                book = new Book();
                book.setName(bookOrderDetailListBean.getTitle());
                book.setCategory(String.valueOf(bookOrderDetailListBean.getCategory()));
                book.setCategoryName(bookOrderDetailListBean.getCategoryName());
                book.setDescription(bookOrderDetailListBean.getBookDes());
                book.setPicture(bookOrderDetailListBean.getPictures());
                book.setPrice(String.valueOf(bookOrderDetailListBean.getPrice()));

                // A category bean is built from the order line so that confrim() and the category
                // screen see the same selection as one picked by hand.
                goodBean = new Category.GoodsCategoryListBean();
                goodBean.setId(book.getCategory());
                goodBean.setName(bookOrderDetailListBean.getCategoryName());
            }
        } else {
            mAddDeletTv.setVisibility(View.VISIBLE);//编辑时才显示
        }
        //添加按钮
        addLayout = (LinearLayout) mInflater.inflate(R.layout.item_evaluate_add, null);
        mAddGridlayout.addView(addLayout);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PhotoActivity.class);
                // Asks for only the free slots out of five. For example, 3 images plus the add
                // tile give 4 children, so 5 - 4 + 1 = 2 more may be picked.
                intent.putExtra("SELECT_PHOTO_NUM", 5 - mAddGridlayout.getChildCount() + 1);//减去加号，加1
                startActivityForResult(intent, Key.IMG_SELECT);
            }
        });
        if (book != null) {
            mAddBookName.setText(book.getName());
            mAddCont.setText(book.getDescription());
            mAddTypeTv.setText(book.getCategoryName());
            mAddPriceEt.setText(book.getPrice());
            // Seeds category so an edited book passes validation even if the user never reopens
            // the category screen.
            category = book.getCategory();
            picture = book.getPicture();
            // The pipe is escaped because split takes a regex, where "|" alone means alternation.
            // Each part becomes one already-uploaded tile.
            String[] temp = picture.split("\\|");
            for (String string : temp) {
                UploadImageView uploadImageView = new UploadImageView(mActivity);
                uploadImageView.setImageResouce("http://img-oss.books.example/", string);
                uploadImageView.setViewGroup(mAddGridlayout);
                uploadImageView.setRemoveViewRun(removeViewRun);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Window.toPx(65), Window.toPx(65));
                // Inserting at childCount - 1 places the image just before the add tile, keeping
                // the add tile last.
                mAddGridlayout.addView(uploadImageView, mAddGridlayout.getChildCount() - 1, params);//-1,留出添加按钮的位置
                // Once five images are present the add tile is hidden. It stays in the grid, so
                // the childCount - 1 arithmetic still holds.
                if (mAddGridlayout.getChildCount() - 1 >= 5) {
                    addLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    private void initListener() {
        mAddTypeLl.setOnClickListener(onClickListener);
        mAddConfirmTv.setOnClickListener(onClickListener);
        mEditBackImg.setOnClickListener(onClickListener);
        mAddDeletTv.setOnClickListener(onClickListener);
    }

    /**
     * Given to every tile through setRemoveViewRun. When run, it re-shows the add tile that was
     * hidden at the five-image cap.
     */
    private Runnable removeViewRun = new Runnable() {
        @Override
        public void run() {
            addLayout.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh Intent is made on every click, but only the category branch uses it.
            intent = new Intent();
            switch (v.getId()) {
                case R.id.edit_back_img:
                    showJudgeDialog();
                    break;
                case R.id.add_book_delet:
                    showDeletDialog();
                    break;
                case R.id.add_type_ll:
                    intent.setClass(mActivity, CategoryActivity.class);
                    // Passes the current category id so CategoryActivity can show it already
                    // checked.
                    if (goodBean != null && !TextUtils.isEmpty(goodBean.getId())) {
                        intent.putExtra("cateId", goodBean.getId());
                    }
                    startActivityForResult(intent, CATEGORY);
                    break;
                case R.id.add_confirm_tv:
                    confrim();
                    break;
                default:
                    break;
            }
        }
    };

    private void showDeletDialog() {
        // On confirm, returns RESULT_OK with "data" = "delet" so the caller can remove the entry;
        // cancel leaves the form open.
        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    Intent intent = new Intent();
                    intent.putExtra("data", "delet");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }).setCommitText("确定删除").show("提示", "确定删除该书籍吗");
    }

    /**
     * 提示dialog,退出添加
     */
    private void showJudgeDialog() {
        // Only a confirmed choice closes the screen, and anything typed is dropped without a
        // result.
        new JudgeDialog(mActivity).setCallBack(new JudgeDialog.JudgeDialogCallback() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    finish();
                }
            }
        }).setCommitText("确定离开").show("提示", "退出后编辑的信息清空");
    }

    /**
     * Reads every field, then builds the image string from the tiles. It stops at the first tile
     * still uploading, so no partial URL list is used. Validation runs in a fixed order and shows
     * only the first failing message.
     */
    private void confrim() {
        title = mAddBookName.getText().toString().trim();
        description = mAddCont.getText().toString().trim();
        // A category picked or synthesized into goodBean wins over the one seeded from an edited
        // book.
        if (goodBean != null) {
            category = goodBean.getId();
        }
        price = mAddPriceEt.getText().toString().trim();
        categoryName = mAddTypeTv.getText().toString().trim();
        String imgUrl = null;
        // Children minus the add tile. Every child before it is an UploadImageView, which is why
        // the cast holds.
        int gridCount = mAddGridlayout.getChildCount() - 1;
        if (gridCount >= 0) {
            for (int i = 0; i < gridCount; i++) {
                UploadImageView uploadImageView = (UploadImageView) mAddGridlayout.getChildAt(i);
                if (uploadImageView.isUpload()) {
                    PrintUtil.toastMakeText("图片上传中");
                    return;
                }
                // The first URL is taken as is and later ones are prefixed with "|". Three tiles
                // give "u1|u2|u3", and no tiles leave imgUrl null.
                if (imgUrl == null) {
                    imgUrl = "" + uploadImageView.getImageUrl();
                } else {
                    imgUrl += "|" + uploadImageView.getImageUrl();
                }
            }
        }
        picture = imgUrl;
        if (TextUtils.isEmpty(title)) {
            PrintUtil.toastMakeText("请填写书籍名称");
        } else if (TextUtils.isEmpty(description)) {
            PrintUtil.toastMakeText("请描述一下您的书籍");
        } else if (TextUtils.isEmpty(category)) {
            PrintUtil.toastMakeText("请选择书籍分类");
        } else if (TextUtils.isEmpty(price)) {
            PrintUtil.toastMakeText("请填写书籍价格");
        } else if (TextUtils.isEmpty(picture) || !(TextUtils.isEmpty(picture) || picture.contains("|"))) {
            PrintUtil.toastMakeText("至少添加两张图片");
        } else {
            // With no order line, the form result is returned to the caller as a new Book in the
            // "book" extra.
            if (bookOrderDetailListBean == null) {
                Book book = new Book();
                book.setName(title);
                book.setDescription(description);
                book.setCategory(category);
                book.setPrice(price);
                book.setPicture(picture);
                book.setCategoryName(categoryName);
                PrintUtil.toastMakeText("书籍添加成功");
                Intent intent = new Intent();
                intent.putExtra("book", book);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // With an order line, the edited values are saved against that line's id. The
                // screen closes only on a successful reply; otherwise the server's error is shown.
                Bookbo.sendBookSave(bookOrderDetailListBean.getId(), title, picture, price, category, description, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case CATEGORY:
                    // Selection is ignored unless the result is RESULT_OK. A null bean leaves the
                    // label unchanged but still clears the previous goodBean.
                    goodBean = (Category.GoodsCategoryListBean) data.getSerializableExtra("goodBean");
                    if (goodBean != null) {
                        mAddTypeTv.setText(goodBean.getName());
                    }
                    break;
                case Key.IMG_SELECT:
                    // The picker may return several photos under "PHOTOS" or one under "PHOTO".
                    // Both paths are handled, and each new tile begins uploading to "user/opinion"
                    // at once.
                    @SuppressWarnings("unchecked")
                    List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                    if (photos != null) {
                        for (Photo p : photos) {
                            UploadImageView uploadImageView = new UploadImageView(mActivity);
                            uploadImageView.upload("user/opinion", p.getPhotoPath());
                            uploadImageView.setViewGroup(mAddGridlayout);
                            uploadImageView.setRemoveViewRun(removeViewRun);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Window.toPx(65), Window.toPx(65));
                            mAddGridlayout.addView(uploadImageView, mAddGridlayout.getChildCount() - 1, params);//-1,留出添加按钮的位置
                        }
                    }
                    Photo photo = (Photo) data.getSerializableExtra("PHOTO");
                    if (photo != null) {
                        UploadImageView uploadImageView = new UploadImageView(mActivity);
                        uploadImageView.upload("user/opinion", photo.getPhotoPath());
                        uploadImageView.setViewGroup(mAddGridlayout);
                        uploadImageView.setRemoveViewRun(removeViewRun);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Window.toPx(65), Window.toPx(65));
                        mAddGridlayout.addView(uploadImageView, mAddGridlayout.getChildCount() - 1, params);//-1,留出添加按钮的位置
                    }
                    // Re-checks the five-image cap after all new tiles are inserted.
                    if (mAddGridlayout.getChildCount() - 1 >= 5) {
                        addLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation, because leaving discards the form; the key is consumed so
        // the screen stays open until the user confirms.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showJudgeDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the form prefilled from an order line. It is started without a result request, so
     * saving goes through the server branch of confrim().
     */
    public static void actionStart(Context context, SendBookInfo.BookOrderDetailListBean bean) {
        Intent starter = new Intent(context, AddBookActivity.class);
        starter.putExtra("bookOrderDetailListBean", bean);
        context.startActivity(starter);
    }
}
