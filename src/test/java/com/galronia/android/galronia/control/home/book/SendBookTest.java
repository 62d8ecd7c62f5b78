/*
 * Robolectric tests of sending books to share. From the home header the user fills slots on
 * EditBookActivity through AddBookActivity and CategoryActivity, submits, and later finds the
 * books under sent books in UserShareBookActivity's pager. Helpers chain screens by taking the
 * next started intent from Robolectric's shadow and building that activity with it; results go
 * back by hand through receiveResult, so screens must be driven in the order a user would. Staff
 * steps such as finishing an order with a rejection, or receiving it, are posted straight to the
 * admin API through staff(). The tests cover an expired login, form checks, slot deletion, the
 * monthly limit, editing a rejected book and points on receipt.
 */
package com.galronia.android.galronia.control.home.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.oss.views.UploadImageView;
import com.eldetec.android.photoview.PhotoActivity;
import com.eldetec.android.photoview.entity.Photo;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.user.book.UserShareBookActivity;
import com.galronia.android.galronia.dialog.BookDoneDialog;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.SendBookInfo;
import com.galronia.android.galronia.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Send books to share from the home header, track them, fix a rejected one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class SendBookTest {

    /**
     * Depth-first search for the first visible TextView whose text contains the given string,
     * returning null when none matches. A view that is not VISIBLE hides its whole subtree, so a
     * matching label under a GONE parent is never returned.
     */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Waits through text() until the string appears anywhere in the activity's window, and returns
     * the matching view.
     */
    public static View shown(Activity a, String text) throws Exception {
        return text(a.getWindow().getDecorView(), text);
    }

    /**
     * This is Robolectric's most recent dialog, which may already be dismissed; callers cast it to
     * the dialog type they expect.
     */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The home counts as ready for these tests once the header's book entry exists.
     */
    public static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.home_head_book) != null);
        return main;
    }

    /**
     * getNextStartedActivity consumes the intent, so each started screen can be taken only once.
     * The same intent builds the activity, so its extras arrive. A class that cannot be loaded
     * becomes an AssertionError, which keeps callers free of checked exceptions.
     */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The header tap may start the editor only after a server answer, or show a dialog instead
     * (see the monthly-limit test). So it waits with peek, which does not consume the intent,
     * before next() takes it.
     */
    static EditBookActivity editBook() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.home_head_book).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return (EditBookActivity) next(main);
    }

    /**
     * Writes a real 20x20 RGB PNG to a temp file, so the picker result points at a file the upload
     * view can read.
     */
    static File picture(String name) throws Exception {
        File f = File.createTempFile("book" + name, ".png");
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The slot's AddBookActivity: fills the form, picks the first category and two photos; returns the screen. */
    static AddBookActivity fill(Activity from, ShadowActivity.IntentForResult open, String name) throws Exception {
        // Built from the slot's intent, so a second call with the same intent gives a fresh, empty
        // form.
        AddBookActivity add = Robolectric.buildActivity(AddBookActivity.class, open.intent).setup().get();
        ((TextView) add.findViewById(R.id.add_book_name)).setText(name);
        ((TextView) add.findViewById(R.id.add_cont)).setText("九成新");
        ((TextView) add.findViewById(R.id.add_price_et)).setText("20");
        // The category is picked on its own screen. Its result code and data are handed back to
        // the form, and the chosen label must then show on the form.
        add.findViewById(R.id.add_type_ll).performClick();
        ShadowActivity.IntentForResult cat = shadowOf(add).getNextStartedActivityForResult();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, cat.intent).setup().get();
        LinearLayout rows = category.findViewById(R.id.category_ll);
        // Category rows, and the words inside the first row, fill asynchronously, hence the two
        // waits.
        waitFor(() -> rows.getChildCount() > 0);
        RecyclerView first = rows.getChildAt(0).findViewById(R.id.category_recycler);
        waitFor(() -> first.getChildCount() > 0);
        TextView word = first.getChildAt(0).findViewById(R.id.category_word);
        String cateName = word.getText().toString();
        word.performClick();
        category.findViewById(R.id.category_confirm_tv).performClick();
        shadowOf(add).receiveResult(cat.intent, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        assertEquals(cateName, ((TextView) add.findViewById(R.id.add_type_tv)).getText().toString());
        GridLayout grid = add.findViewById(R.id.add_gridlayout);
        // The last cell of the photo grid is the add button. The picker it opens allows at most
        // five photos.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(5, pick.intent.getIntExtra("SELECT_PHOTO_NUM", 0));
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(picture("a").getPath()));
        photos.add(new Photo(picture("b").getPath()));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        // Both picked photos sit in the first two cells. The form is returned only once neither
        // UploadImageView reports isUpload().
        waitFor(() -> !((UploadImageView) grid.getChildAt(0)).isUpload() && !((UploadImageView) grid.getChildAt(1)).isUpload());
        return add;
    }

    /**
     * Opens the form for the given slot, fills and confirms it, then feeds its result back to the
     * editor. The book's name must then show in title marks, e.g. 《甲书》.
     */
    static void addBook(EditBookActivity edit, int slot, String name) throws Exception {
        GridLayout slots = edit.findViewById(R.id.edit_grid);
        slots.getChildAt(slot).performClick();
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        AddBookActivity add = fill(edit, open, name);
        add.findViewById(R.id.add_confirm_tv).performClick();
        assertEquals("书籍添加成功", toast());
        assertTrue(add.isFinishing());
        shadowOf(edit).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // shown() waits and fails if the text never appears, so this line also checks the editor
        // took the book.
        shown(edit, "《" + name + "》");
    }

    /** Presses and releases the back key on the screen; it must ask before leaving and stay open. */
    static void back(Activity a) {
        // A full press, down then up, is sent as the system would deliver it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("退出后编辑的信息清空", ((JudgeDialog) dialog()).getMessageTv().getText().toString());
        assertFalse(a.isFinishing());
    }

    /**
     * Posts the params to the given admin path through GeekHttp and returns the answer's data,
     * performing the staff side of an order.
     */
    public static Object staff(String path, HttpParams params) throws Exception {
        return TestSupport.call(cb -> GeekHttp.getHttp().post(1, "https://api.bookmall.example/admin/" + path, params, cb)).getData();
    }

    @Test
    public void sendBooksFromHomeHeaderEndsInSentBooks() throws Exception {
        User user = TestSupport.newUser("123456");
        EditBookActivity edit = editBook();
        assertEquals("当前收书折扣：全价", ((TextView) edit.findViewById(R.id.edd_book_discount)).getText().toString());
        // The editor offers five slots, the same number as the monthly limit the other test
        // reaches.
        assertEquals(5, ((GridLayout) edit.findViewById(R.id.edit_grid)).getChildCount());
        String name = "送书" + TestSupport.newPhone();
        addBook(edit, 0, name);
        // the login has run out: the first submission fails, the retry after logging in sends the book once
        String token = user.getAccessToken();
        user.setAccessToken("expired");
        UserCache.putUser(user);
        edit.findViewById(R.id.edit_confirm_tv).performClick();
        toast("请登录");
        // The refused submit must start a screen, the login, and leave the editor open for the
        // retry.
        assertNotNull(shadowOf(edit).getNextStartedActivity());
        user.setAccessToken(token);
        UserCache.putUser(user);
        edit.findViewById(R.id.edit_confirm_tv).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        JudgeDialog done = (JudgeDialog) dialog();
        assertEquals("请至我寄出的书籍查看", done.getMessageTv().getText().toString());
        // Confirming the success dialog closes the editor and opens the sent-books screen, where
        // the new book waits for review.
        done.getSaveTv().performClick();
        assertTrue(edit.isFinishing());
        Activity sent = next(edit);
        shown(sent, name);
        assertNotNull(find(sent.getWindow().getDecorView(), "待审核"));
        // The order on the server holds exactly one book, so the refused submit did not also send
        // it.
        assertEquals(1, TestSupport.call(cb -> Bookbo.sendBookList("audit", 0, cb)).getListObj(SendBookInfo.class).get(0).getBookOrderDetailList().size());
    }

    @Test
    public void bookFormChecksSlotDeleteAndMonthlyQuota() throws Exception {
        TestSupport.newUser("123456");
        EditBookActivity edit = editBook();
        // An editor with no books refuses to submit.
        edit.findViewById(R.id.edit_confirm_tv).performClick();
        assertEquals("请添加要邮寄的书籍", toast());
        GridLayout slots = edit.findViewById(R.id.edit_grid);
        slots.getChildAt(2).performClick();
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        AddBookActivity add = Robolectric.buildActivity(AddBookActivity.class, open.intent).setup().get();
        // A new, empty slot hides the delete button; only an existing book can be deleted.
        assertEquals(View.GONE, add.findViewById(R.id.add_book_delet).getVisibility());
        View confirm = add.findViewById(R.id.add_confirm_tv);
        // The checks run one at a time in a fixed order: name, then description, then category.
        // Each is passed before the next message can show.
        confirm.performClick();
        assertEquals("请填写书籍名称", toast());
        ((TextView) add.findViewById(R.id.add_book_name)).setText("书");
        confirm.performClick();
        assertEquals("请描述一下您的书籍", toast());
        ((TextView) add.findViewById(R.id.add_cont)).setText("旧");
        confirm.performClick();
        assertEquals("请选择书籍分类", toast());
        // fill() rebuilds the form from the same intent with a category and two photos; clearing
        // the price then brings up the price message.
        add = fill(edit, open, "书");
        ((TextView) add.findViewById(R.id.add_price_et)).setText("");
        add.findViewById(R.id.add_confirm_tv).performClick();
        assertEquals("请填写书籍价格", toast());
        ((TextView) add.findViewById(R.id.add_price_et)).setText("8");
        ((GridLayout) add.findViewById(R.id.add_gridlayout)).getChildAt(0).findViewById(R.id.close).performClick();
        add.findViewById(R.id.add_confirm_tv).performClick();
        assertEquals("至少添加两张图片", toast());

        // A book added through slot 2 is reopened from slot 0, so the editor lists its books from
        // the first slot on.
        addBook(edit, 2, "甲书");
        slots.getChildAt(0).performClick();
        open = shadowOf(edit).getNextStartedActivityForResult();
        add = Robolectric.buildActivity(AddBookActivity.class, open.intent).setup().get();
        assertEquals("甲书", ((TextView) add.findViewById(R.id.add_book_name)).getText().toString());
        // Back on a form that holds a book asks first and keeps the form open; the delete button
        // then removes the book after its own confirmation.
        back(add);
        add.findViewById(R.id.add_book_delet).performClick();
        JudgeDialog ask = (JudgeDialog) dialog();
        assertEquals("确定删除该书籍吗", ask.getMessageTv().getText().toString());
        ask.getSaveTv().performClick();
        // The result of the delete is handed back, and the editor must drop the book's title,
        // leaving nothing to submit.
        shadowOf(edit).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> find(edit.getWindow().getDecorView(), "《甲书》") == null);
        edit.findViewById(R.id.edit_confirm_tv).performClick();
        assertEquals("请添加要邮寄的书籍", toast());
        back(edit);
        // The title-bar back button asks the same question as the back key; confirming it closes
        // the editor.
        edit.findViewById(R.id.edit_back_img).performClick();
        assertEquals("退出后编辑的信息清空", ((JudgeDialog) dialog()).getMessageTv().getText().toString());
        ((JudgeDialog) dialog()).getSaveTv().performClick();
        assertTrue(edit.isFinishing());

        // five books a month: the server counts them down and the home entry then refuses
        TestSupport.call(cb -> Bookbo.orderSendBook("一,二,三,四,五", "a,b,c,d,e", "101,101,101,101,101", "1,1,1,1,1", "k|l,k|l,k|l,k|l,k|l", cb));
        MainActivity main = home();
        // Drains every intent the home started while loading, so the final null check covers only
        // the header tap.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            assertNotNull(i);
        }
        main.findViewById(R.id.home_head_book).performClick();
        waitFor(() -> dialog() instanceof JudgeDialog && dialog().isShowing());
        assertEquals("亲，您每月最多可提交5本书的收书申请哦", ((JudgeDialog) dialog()).getMessageTv().getText().toString());
        // At the limit the header tap shows only the dialog and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Walks up the parents until the list row with id item_layout. The view must lie inside such a
     * row.
     */
    static View row(View v) {
        while (v.getId() != R.id.item_layout) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Selects the page and returns the view of the fragment the adapter gives for that position,
     * once its SwipeRefreshLayout has stopped refreshing.
     */
    public static View page(ViewPager pager, int item) throws Exception {
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(item);
        View v = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(item).getView();
        waitFor(() -> !((SwipeRefreshLayout) v.findViewById(R.id.refresh)).isRefreshing());
        return v;
    }

    public static View text(View root, String text) throws Exception {
        View[] f = new View[1];
        // The one-element array lets the lambda keep the view it found, so the match is returned
        // without a second search.
        waitFor(() -> (f[0] = find(root, text)) != null);
        return f[0];
    }

    public static UserShareBookActivity share() throws Exception {
        MainActivity main = home();
        RadioGroup tabs = main.findViewById(R.id.main_rg);
        // Child 3 of the main radio group is the tab that holds the shared-books row; the row
        // exists only after that tab loads.
        tabs.getChildAt(3).performClick();
        waitFor(() -> main.findViewById(R.id.user_book_rl) != null);
        main.findViewById(R.id.user_book_rl).performClick();
        return (UserShareBookActivity) next(main);
    }

    static Activity sentBooks() throws Exception {
        UserShareBookActivity share = share();
        share.findViewById(R.id.send_layout).performClick();
        return next(share);
    }

    @Test
    public void trackFixRejectedAndDeleteSentBooks() throws Exception {
        TestSupport.newUser("123456");
        // Two books in one order; the staff step below rejects the second one.
        TestSupport.call(cb -> Bookbo.orderSendBook("好书,坏书", "新,旧", "101,102", "30,10", "k1|k2,k3|k4", cb));
        Activity sent = sentBooks();
        ViewPager pager = sent.findViewById(R.id.sendbook_viewpage);
        // Page 0 lists orders under review; a book sent at full price shows that discount label.
        View audit = page(pager, 0);
        View good = row(text(audit, "好书"));
        assertEquals("全价", ((TextView) good.findViewById(R.id.send_book_discount)).getText().toString());
        SendBookInfo info = TestSupport.call(cb -> Bookbo.sendBookList("audit", 0, cb)).getListObj(SendBookInfo.class).get(0);
        HttpParams p = new HttpParams();
        // The order is finished with the second book's detail id rejected for a reason, moving the
        // order to page 1.
        p.put("receivingCode", info.getReceivingCode());
        p.put("type", "done");
        p.put("reject", String.valueOf(info.getBookOrderDetailList().get(1).getId()));
        p.put("reason", "书页破损");
        staff("send_book.htm", p);

        // Page 1 shows the receiving code and a link that opens the rejection reason.
        View done = page(pager, 1);
        text(done, "收书码：" + info.getReceivingCode());
        text(done, "查看原因").performClick();
        assertEquals("书页破损", ((JudgeDialog) dialog()).getMessageTv().getText().toString());
        dialog().dismiss();
        // Tapping the rejected book's row opens an edit form filled with its data.
        row(text(done, "坏书")).performClick();
        Activity fix = next(sent);
        assertEquals("坏书", ((TextView) fix.findViewById(R.id.add_book_name)).getText().toString());
        // The photo grid holds three cells, the last being the add cell as in fill().
        assertEquals(3, ((GridLayout) fix.findViewById(R.id.add_gridlayout)).getChildCount());
        ((TextView) fix.findViewById(R.id.add_book_name)).setText("修好的书");
        fix.findViewById(R.id.add_confirm_tv).performClick();
        waitFor(fix::isFinishing);
        // Leaving page 1 and coming back reloads it, so the renamed book shows without a reason
        // link.
        page(pager, 0);
        done = page(pager, 1);
        text(done, "修好的书");
        assertNull(find(done, "查看原因"));

        // The first delete link found is removed after confirming "确定删除？"; 好书 disappears while the
        // edited book stays.
        text(done, "删除").performClick();
        JudgeDialog ask = (JudgeDialog) dialog();
        assertEquals("确定删除？", ask.getTitleTv().getText().toString());
        ask.getSaveTv().performClick();
        View doneView = done;
        waitFor(() -> find(doneView, "好书") == null);
        text(done, "修好的书");

        // The same params are reused with type "received" and no rejection, which moves the order
        // to page 2.
        p.put("type", "received");
        p.put("reject", "");
        staff("send_book.htm", p);
        ((View) text(page(pager, 2), "+20积分").getParent()).performClick();
        assertTrue(dialog() instanceof BookDoneDialog);
        assertNotNull(find(dialog().getWindow().getDecorView(), "恭喜您！获得20积分"));
    }
}
