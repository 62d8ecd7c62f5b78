/*
 * Exercises the borrowed-book order screens against live calls. Each test logs in a fixed account,
 * orders one book through Orderbo and uses staff requests to move the order to the state under
 * test. It then opens the 我的借书 tab that lists that state, using SendBookTest's navigation helpers.
 * UI results are checked against the order fetched again through Orderbo.orderDetail. Orders that
 * are not deleted are pushed through waitingComment and done at the end, so they are not left
 * outstanding.
 */
package com.galronia.android.galronia.control.user.book;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.eldetec.android.geek.http.HttpParams;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.home.book.SendBookTest;
import com.galronia.android.galronia.control.user.useroder.EvaluateActivity;
import com.galronia.android.galronia.dialog.AttentionDialog;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static com.galronia.android.galronia.control.home.book.SendBookTest.dialog;
import static com.galronia.android.galronia.control.home.book.SendBookTest.find;
import static com.galronia.android.galronia.control.home.book.SendBookTest.next;
import static com.galronia.android.galronia.control.home.book.SendBookTest.page;
import static com.galronia.android.galronia.control.home.book.SendBookTest.share;
import static com.galronia.android.galronia.control.home.book.SendBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Borrowed-book orders by state, an order's detail, renew, return, review, delete. */
@RunWith(RobolectricTestRunner.class)
public class BookOrderTest {

    /**
     * DEMO has enough points for a 3-day renewal. FEW_POINTS is refused a 7-day one.
     */
    static final String DEMO = "13800000000", FEW_POINTS = "13800000013";

    /** Logs in through the app's Userbo and borrows one copy of 背影; staff then moves it through the given states. */
    static String borrow(String mobile, String... states) throws Exception {
        // The logged-in user goes into UserCache before any order call.
        UserCache.putUser(TestSupport.call(cb -> Userbo.Login(mobile, "12345678", "", cb)).getObj(User.class));
        // create_order answers with a pay id rather than an order id, so the order is looked up by
        // PAY_ID to get its orderId.
        String payId = TestSupport.call(cb -> Orderbo.create_order(53, 5301, 1, null, "self", null, null, "goods", null, null, null, cb)).getData();
        String orderId = TestSupport.call(cb -> Orderbo.orderDetail("PAY_ID", payId, cb)).getObj(OrderDetail.class).getOrder().getOrderId();
        // States are applied in the order given, so borrow(DEMO, "waitingReturn",
        // "waitingComment") ends in waitingComment. With no states the order stays as created.
        staff(orderId, states);
        return orderId;
    }

    static void staff(String orderId, String... states) throws Exception {
        // Each state is a separate order.htm request carrying the orderId and the state, and the
        // requests are sent in sequence, so skipping an intermediate state means omitting it from
        // the call.
        for (String state : states) {
            HttpParams p = new HttpParams();
            p.put("orderId", orderId);
            p.put("state", state);
            SendBookTest.staff("order.htm", p);
        }
    }

    static int points() throws Exception {
        // Points are fetched anew on each call, so a value read after a renewal shows the
        // deduction.
        return TestSupport.call(Userbo::userInfo).getObj(User.class).getMembershipPoint();
    }

    /** The newest order's row in the given tab of 我的借书 (the tab lists newest first). */
    static View row(int tab) throws Exception {
        // The tabs used here are 1 for waitReceive, 2 for waitingReturn, 4 for waitingComment and
        // 5 for done.
        UserShareBookActivity share = share();
        share.findViewById(R.id.order_layout).performClick();
        Activity orders = next(share);
        View list = page(orders.findViewById(R.id.view_pager), tab);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Waiting for layout_main in the first child keeps a child without a row layout from being
        // returned.
        waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.layout_main) != null);
        return rv.getChildAt(0);
    }

    static void pick(BookRenewDialog renew, int days) {
        // Grid positions are zero-based, so pick(renew, 3) checks the third day option.
        CheckBox day = ((GridView) renew.findViewById(R.id.grid_view)).getChildAt(days - 1).findViewById(R.id.checkbox);
        day.setPressed(true);
        day.performClick();
    }

    @Test
    public void ordersByStateAndDetail() throws Exception {
        String orderId = borrow(FEW_POINTS, "waitReceive");
        View row = row(1);
        assertEquals("背影", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("待收书", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        // An order waiting to be received offers no controls in its row.
        assertEquals(View.GONE, row.findViewById(R.id.ctrl_layout).getVisibility());
        row.performClick();
        Activity list = (Activity) row.getContext();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(orderId, open.getStringExtra("orderId"));
        // The detail is built by hand from the recorded intent, so its controller can later pause
        // and resume it.
        ActivityController<BookOrderDetailActivity> c = Robolectric.buildActivity(BookOrderDetailActivity.class, open).setup();
        BookOrderDetailActivity detail = c.get();
        TextView state = detail.findViewById(R.id.tv_state);
        waitFor(() -> state.getText().length() > 0);
        assertEquals("待收书", state.getText().toString());
        assertEquals("背影", ((TextView) detail.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_dak).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_ctrl).getVisibility());
        String code = TestSupport.call(cb -> Orderbo.orderDetail("ORDER_ID", orderId, cb)).getObj(OrderDetail.class).getOrder().getPickupCode();
        // The pickup code shown must be the server's code formatted by
        // StringUtils.getStringSpacing.
        assertEquals(StringUtils.getStringSpacing(code), ((TextView) detail.findViewById(R.id.tv_dark_code)).getText().toString());

        staff(orderId, "waitingReturn");
        // After the staff state change, pausing and resuming makes the detail load the order
        // again, and the wait depends on that reload.
        c.pause().resume();
        waitFor(() -> state.getText().toString().startsWith("待归还"));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_dak).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_ctr_renew).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_ctrl_back).getVisibility());
        assertNotNull(find(detail.findViewById(R.id.layout_spec), "收货时间："));
        // The remaining-days text appears both in the state line and in tv_book_time.
        assertEquals("待归还，剩余 6 天", state.getText().toString());
        assertEquals("剩余 6 天", ((TextView) detail.findViewById(R.id.tv_book_time)).getText().toString());
        assertNull(find(detail.findViewById(R.id.layout_spec), "超时时间："));
        staff(orderId, "waitingComment", "done");
    }

    @Test
    public void renewWithPointsOnce() throws Exception {
        String orderId = borrow(DEMO, "waitingReturn");
        // The balance is read before the dialog opens, because the dialog must show that same
        // figure.
        int before = points();
        View row = row(2);
        RecyclerView rv = (RecyclerView) row.getParent();
        row.findViewById(R.id.ctr_renew).performClick();
        BookRenewDialog renew = (BookRenewDialog) dialog();
        text(renew.getWindow().getDecorView(), "剩余积分" + before + "分");
        renew.findViewById(R.id.tv_commit).performClick();
        // Committing with no day chosen toasts at once, with no request.
        assertEquals("请选择续租的天数", toast());
        pick(renew, 3);
        // Three days cost 3 points, and the balance afterwards must be exactly before − 3.
        assertEquals("-3积分", ((TextView) renew.findViewById(R.id.tv_take_point)).getText().toString());
        renew.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> dialog() instanceof AttentionDialog);
        assertEquals("续租成功", ((TextView) dialog().findViewById(R.id.content)).getText().toString());
        dialog().findViewById(R.id.confirm).performClick();
        // Confirming the success notice also closes the renew dialog.
        assertTrue(!renew.isShowing());
        assertEquals(before - 3, points());
        // After one renewal the row hides its renew control, so an order can be renewed only once.
        waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.ctr_renew).getVisibility() == View.GONE);
        OrderDetail.OrderBean order = TestSupport.call(cb -> Orderbo.orderDetail("ORDER_ID", orderId, cb)).getObj(OrderDetail.class).getOrder();
        // The server records the 3 renewal days.
        assertEquals(3, order.getReletDay());
        staff(orderId, "waitingComment", "done");
    }

    @Test
    public void renewRefusedWhenPointsAreShort() throws Exception {
        String orderId = borrow(FEW_POINTS, "waitingReturn");
        View row = row(2);
        row.performClick();
        BookOrderDetailActivity detail = (BookOrderDetailActivity) next((Activity) row.getContext());
        View renewButton = detail.findViewById(R.id.tv_ctr_renew);
        waitFor(() -> renewButton.getVisibility() == View.VISIBLE);
        renewButton.performClick();
        BookRenewDialog renew = (BookRenewDialog) dialog();
        text(renew.getWindow().getDecorView(), "剩余积分" + points() + "分");
        pick(renew, 7);
        renew.findViewById(R.id.tv_commit).performClick();
        // This is asserted without waiting, so the shortfall is caught on the click. reletDay
        // stays 0 on the server.
        assertTrue(dialog() instanceof AttentionDialog);
        assertEquals("您的现有积分不足无法续租", ((TextView) dialog().findViewById(R.id.content)).getText().toString());
        assertEquals(0, TestSupport.call(cb -> Orderbo.orderDetail("ORDER_ID", orderId, cb)).getObj(OrderDetail.class).getOrder().getReletDay());
        staff(orderId, "waitingComment", "done");
    }

    @Test
    public void returnShowsTheReturnCode() throws Exception {
        String orderId = borrow(DEMO, "waitingReturn");
        // The return control of a waitingReturn row opens a dialog with the return code.
        row(2).findViewById(R.id.ctr_waitingReturn).performClick();
        waitFor(() -> dialog() instanceof JudgeDialog);
        JudgeDialog codeDialog = (JudgeDialog) dialog();
        assertEquals("请将书籍归还至收货驿站", codeDialog.getTitleTv().getText().toString());
        assertEquals("还书码", codeDialog.getDesTv().getText().toString());
        // The code dialog has no cancel button.
        assertEquals(View.GONE, codeDialog.getEscTv().getVisibility());
        // Calling bookReturn again must return the same code that the dialog shows.
        String code = TestSupport.call(cb -> Bookbo.bookReturn(orderId, cb)).getData();
        assertEquals(StringUtils.getStringSpacing(code), codeDialog.getMessageTv().getText().toString());
        staff(orderId, "waitingComment", "done");
    }

    @Test
    public void reviewThenDeleteFromDetail() throws Exception {
        String orderId = borrow(DEMO, "waitingReturn", "waitingComment");
        View row = row(4);
        row.performClick();
        ActivityController<BookOrderDetailActivity> c = Robolectric.buildActivity(BookOrderDetailActivity.class,
                shadowOf((Activity) row.getContext()).getNextStartedActivity()).setup();
        BookOrderDetailActivity detail = c.get();
        View review = detail.findViewById(R.id.tv_ctrl_review);
        waitFor(() -> review.getVisibility() == View.VISIBLE);
        review.performClick();
        EvaluateActivity evaluate = (EvaluateActivity) next(detail);
        waitFor(() -> evaluate.findViewById(R.id.evaluate_cont) != null);
        assertEquals(View.GONE, evaluate.findViewById(R.id.layout_start).getVisibility());
        // For a book order the review screen hides the general star layout and shows the
        // book-condition rating.
        assertEquals(View.VISIBLE, evaluate.findViewById(R.id.layout_start_book_neat).getVisibility());
        ((TextView) evaluate.findViewById(R.id.evaluate_cont)).setText("书很新");
        evaluate.findViewById(R.id.shopcart_appointment).performClick();
        // Submitting the review finishes the screen before the 评价成功 toast is checked.
        waitFor(evaluate::isFinishing);
        assertEquals("评价成功", toast());

        // Resuming reloads the now-reviewed order, which makes the delete control appear.
        c.pause().resume();
        View del = detail.findViewById(R.id.tv_ctrl_del);
        waitFor(() -> del.getVisibility() == View.VISIBLE);
        del.performClick();
        JudgeDialog ask = (JudgeDialog) dialog();
        assertEquals("确定删除订单吗？", ask.getTitleTv().getText().toString());
        ask.getSaveTv().performClick();
        // Confirming the deletion finishes the detail screen. Afterwards orderDetail by ORDER_ID
        // fails for that id.
        waitFor(detail::isFinishing);
        assertEquals("删除成功", toast());
        assertTrue(!TestSupport.call(cb -> Orderbo.orderDetail("ORDER_ID", orderId, cb)).isSuccess());
    }

    @Test
    public void deleteFinishedOrderFromList() throws Exception {
        String orderId = borrow(DEMO, "waitingReturn", "waitingComment", "done");
        View row = row(5);
        // A finished order has no renew control, only delete.
        assertEquals(View.GONE, row.findViewById(R.id.ctr_renew).getVisibility());
        row.findViewById(R.id.ctr_del).performClick();
        ((JudgeDialog) dialog()).getSaveTv().performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(!TestSupport.call(cb -> Orderbo.orderDetail("ORDER_ID", orderId, cb)).isSuccess());
    }
}
