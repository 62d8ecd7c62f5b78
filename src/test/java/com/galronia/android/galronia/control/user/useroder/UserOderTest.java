/*
 * Drives the my-orders screens through Robolectric, with real replies arriving asynchronously.
 * Each test first registers a new user or logs in as a seed account, creates orders through
 * Orderbo, and opens the order list from the main screen's fourth tab. It then follows taps into
 * detail, payment, after-sale, review and tracking screens. The helpers reach a tab's page through
 * the pager adapter's fragment, unwrap the list's header adapter to count and build rows, and poll
 * with waitFor until replies land. Photo uploads are made to fail once by picking a path with no
 * file behind it, and are retried after the file is written.
 */
package com.galronia.android.galronia.control.user.useroder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.oss.views.UploadImageView;
import com.eldetec.android.photoview.PhotoActivity;
import com.eldetec.android.photoview.entity.Photo;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.control.home.order.PayOrderActivity;
import com.galronia.android.galronia.control.home.order.PaySuccessActivity;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.dialog.ReceiveDialog;
import com.galronia.android.galronia.dialog.ServiceDialog;
import com.galronia.android.galronia.entity.OrderDetail;
import com.galronia.android.galronia.enums.OrderListEnum;
import com.galronia.android.galronia.view.AfterSaleDetailHeadView;
import com.google.gson.Gson;
import com.mcxtzhang.nestlistview.NestFullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.galronia.android.galronia.TestSupport.call;
import static com.galronia.android.galronia.TestSupport.confirm;
import static com.galronia.android.galronia.TestSupport.next;
import static com.galronia.android.galronia.TestSupport.text;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: status tabs with paging, detail by order and pay id, cancel, delete, service; after-sale, review and tracking screens. */
@RunWith(RobolectricTestRunner.class)
public class UserOderTest {

    /**
     * Creates one order with the given delivery type; the create reply's data is a pay id. It then
     * looks the order up by that pay id and returns the order id, which is what the detail screen
     * and the cancel call take.
     */
    private static String order(String deliveryType) throws Exception {
        String payId = call(cb -> Orderbo.create_order(6, 601, 1, null, deliveryType, null, null, "goods", null, "1", null, cb)).getData();
        return call(cb -> Orderbo.orderDetail("PAY_ID", payId, cb)).getObj(OrderDetail.class).getOrder().getOrderId();
    }

    /**
     * Builds the main screen, switches to its fourth radio button and taps the my-orders row. It
     * then builds UserOderActivity from the intent that the tap started, because Robolectric
     * records started activities but does not launch them.
     */
    private static UserOderActivity openMyOrders() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rg)).getChildAt(3).performClick();
        // Runs the work that the tab switch posted, so that the my-orders row can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.user_myoder_rl).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UserOderActivity.class, next).setup().get();
    }

    /**
     * Returns the root view of the fragment that the pager's adapter gives for a tab index. In
     * these tests, 0 is all orders, 1 unpaid, 2 awaiting shipment, 3 awaiting receipt and 4
     * after-sale/closed.
     */
    private static View page(UserOderActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.oder_viewpage);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        return f.getView();
    }

    /**
     * The list carries header or footer views, so its adapter is a HeaderViewListAdapter.
     * Unwrapping it makes getCount count only order rows, not the added views.
     */
    private static ListAdapter rows(View page) {
        return ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds a fresh row for position i with no view to recycle, so the row shows the adapter's
     * current data whether or not the list has laid out.
     */
    private static View row(View page, int i) {
        ListView list = page.findViewById(R.id.list_view);
        return rows(page).getView(i, null, list);
    }

    /** Picks a photo whose file is not there yet, so its upload fails and the tile offers a retry. */
    private static File pickPhoto(Activity a, View addTile) throws Exception {
        addTile.performClick();
        Intent pick = next(a, PhotoActivity.class);
        // The add tile opens the photo picker with a limit of three photos.
        assertEquals(3, pick.getIntExtra("SELECT_PHOTO_NUM", 0));
        // The temp file is created and then deleted so that only its path remains; uploading a
        // missing file fails.
        File f = File.createTempFile("photo", ".png");
        assertTrue(f.delete());
        Intent data = new Intent().putExtra("PHOTOS", new ArrayList<>(Collections.singletonList(new Photo(f.getPath()))));
        // Hands the picker's result back as if that one photo had been chosen, which starts its
        // upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        TextView pct = a.findViewById(R.id.pct);
        waitFor(() -> "重新上传".equals(pct.getText().toString()));
        return f;
    }

    /** Writes the photo's file and taps the tile's retry; waits for the upload. */
    private static void retry(UploadImageView photo, File f) throws Exception {
        // Writes a 40×40 RGB PNG at the path that was missing, so that the second upload has a
        // file to read.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        photo.findViewById(R.id.pct).performClick();
        // isUpload stays true while an upload runs, so waiting for false waits until this attempt
        // has finished.
        waitFor(() -> !photo.isUpload());
    }

    /**
     * The assert follows the tap at once, so it only passes for toasts that the screen shows
     * synchronously, such as form checks; asynchronous replies are checked with waitFor instead.
     */
    private static void toast(View button, String text) {
        button.performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myOrdersByStatusWithPaging() throws Exception {
        TestSupport.newUser("abc12345");
        // Eleven orders is one more than a first page of ten, so loading a second page must add
        // exactly one row.
        for (int i = 0; i < 11; i++) {
            order("self");
        }
        UserOderActivity activity = openMyOrders();
        assertEquals("我的订单", text(activity, R.id.no_title_Tv));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Six status tabs; index 4 is the combined after-sale and closed tab.
        assertEquals(6, tabs.getTabCount());
        assertEquals("售后/关闭", tabs.getTabAt(4).getText().toString());
        View all = page(activity, 0);
        // The first page shows ten of the eleven orders.
        waitFor(() -> rows(all).getCount() == 10);
        View first = row(all, 0);
        assertEquals("待付款", ((TextView) first.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals("矿泉水 550ml", ((TextView) first.findViewById(R.id.tv_order_name)).getText().toString());
        // An unpaid order offers payment and hides delete.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_unpaid).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_del).getVisibility());

        ListView list = all.findViewById(R.id.list_view);
        // Reads the scroll listener that the screen set on the list from AbsListView's private
        // field, so the test can call it directly instead of scrolling.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
        // First visible 5 plus 6 visible reaches the total of 11, which places the list at its
        // end. Going idle afterwards is what triggers loading the next page.
        scroll.onScroll(list, 5, 6, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Advances the main looper 1.6 seconds so that delayed work posted by the idle callback
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> rows(all).getCount() == 11);

        tabs.getTabAt(2).select();
        View waitingSend = page(activity, 2);
        // No order has been paid, so the awaiting-shipment tab shows its empty view and has zero
        // rows.
        waitFor(() -> waitingSend.findViewById(R.id.oderlist_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(waitingSend).getCount());
        tabs.getTabAt(1).select();
        View unpaid = page(activity, 1);
        // The unpaid tab holds all eleven orders, so it again shows a first page of ten.
        waitFor(() -> rows(unpaid).getCount() == 10);
    }

    @Test
    public void detailCancelDeleteAndService() throws Exception {
        TestSupport.newUser("abc12345");
        // The list shows the newer order as row 0, so the second order created is the one opened
        // and cancelled below.
        order("self");
        String cancelled = order("self");
        UserOderActivity activity = openMyOrders();
        View all = page(activity, 0);
        waitFor(() -> rows(all).getCount() == 2);
        // Tapping the row's body starts the detail screen for that order.
        row(all, 0).findViewById(R.id.oder_item_layout).performClick();
        Intent intent = next(activity, OderListDetailActivity.class);
        OderListDetailActivity detail = Robolectric.buildActivity(OderListDetailActivity.class, intent).setup().get();
        TextView state = detail.findViewById(R.id.oderdetail_state);
        waitFor(() -> "待付款".equals(state.getText().toString()));
        assertEquals("订单编号：" + cancelled, text(detail, R.id.oderdetail_orderid));
        assertEquals("共1件商品", text(detail, R.id.oderdetail_cont));
        assertEquals("低呀专送", text(detail, R.id.oderdetail_deliveryType));

        // Reloads the detail and waits until the cancel button is visible again before it is used.
        detail.refreshView();
        waitFor(() -> detail.findViewById(R.id.ordetail_cancle_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ordetail_service_tv).getVisibility());
        detail.findViewById(R.id.more_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);
        shadowOf(detail.getPackageManager()).deletePackage("com.tencent.mobileqq"); // removed, its data kept
        // With QQ gone from the package manager, the service dialog's QQ option only shows a
        // not-installed toast.
        toast(ShadowDialog.getLatestDialog().findViewById(R.id.qq), "本机未安装QQ应用");
        detail.findViewById(R.id.ordetail_service_tv).performClick();
        // The phone option starts ACTION_DIAL with the service number, which opens the dialer
        // without placing the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // Cancel asks for confirmation; after the success toast the detail screen finishes itself.
        detail.findViewById(R.id.ordetail_cancle_tv).performClick();
        confirm("确定取消吗？");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());

        // The cancelled order moves to tab 4, where it is the only row because the other order is
        // still unpaid.
        tabs(activity).getTabAt(4).select();
        View closed = page(activity, 4);
        waitFor(() -> rows(closed).getCount() == 1);
        View row = row(closed, 0);
        assertEquals("已取消", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        // A cancelled order offers delete. After confirming, the tab's list drops to zero rows and
        // its empty view shows.
        row.findViewById(R.id.tv_del).performClick();
        confirm("确定删除订单吗？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> closed.findViewById(R.id.oderlist_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(closed).getCount());
        assertEquals("afterSales", OrderListEnum.atferSales.getState());

        // A third order is created with 2 as the third argument, which gives two items. It is
        // opened from the pay-success screen, which passes the pay id rather than an order id.
        String payId = call(cb -> Orderbo.create_order(6, 601, 2, null, "self", null, null, "goods", null, "1", null, cb)).getData();
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, new Intent().putExtra("payId", payId)).setup().get();
        success.findViewById(R.id.pay_success_order_tv).performClick();
        // The pay-success order button starts the detail screen, and that screen loads the order
        // by pay id.
        OderListDetailActivity byPay = Robolectric.buildActivity(OderListDetailActivity.class, next(success, OderListDetailActivity.class)).setup().get();
        TextView count = byPay.findViewById(R.id.oderdetail_cont);
        waitFor(() -> "共2件商品".equals(count.getText().toString()));
    }

    @Test
    public void detailReloadedAfterPayingDropsThePayNotice() throws Exception {
        TestSupport.newUser("abc12345");
        String id = order("self");
        // Opens the detail directly, with type ORDER_ID naming which kind of id the orderId extra
        // holds.
        OderListDetailActivity detail = Robolectric.buildActivity(OderListDetailActivity.class, new Intent().putExtra("orderId", id).putExtra("type", "ORDER_ID")).setup().get();
        View notice = detail.findViewById(R.id.wait_pay_notice);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ordetail_pay_tv).performClick();
        Intent pay = next(detail, PayOrderActivity.class);
        call(cb -> Orderbo.orderCancle(id, cb)); // the unpaid order timed out meanwhile
        // Returning from the pay screen, even with RESULT_CANCELED, makes the detail reload. The
        // reload finds the order cancelled, so the pay notice hides.
        shadowOf(detail).receiveResult(pay, Activity.RESULT_CANCELED, null);
        waitFor(() -> "已取消".equals(text(detail, R.id.oderdetail_state)));
        assertEquals(View.GONE, notice.getVisibility());
    }

    private static TabLayout tabs(UserOderActivity activity) {
        return activity.findViewById(R.id.tab_layout);
    }

    /** Logs in on the login screen as a seed account that already has one paid order (server data.json) and opens my orders. */
    private static UserOderActivity seedAccount(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.login_phone_et, mobile);
        TestSupport.type(login, R.id.login_pasword_et, "12345678");
        login.findViewById(R.id.login_login_tv).performClick();
        // Checks the cached user's mobile, not just that a user exists, so that a user cached by
        // an earlier login does not end the wait early.
        waitFor(() -> UserCache.getUser() != null && mobile.equals(UserCache.getUser().getMobile()));
        return openMyOrders();
    }

    /**
     * Selects a tab and waits until its list has exactly one row, then builds that row. Seed
     * accounts hold a single order, so one row is the expected count.
     */
    private static View onlyRow(UserOderActivity activity, int tab) throws Exception {
        tabs(activity).getTabAt(tab).select();
        View page = page(activity, tab);
        waitFor(() -> rows(page).getCount() == 1);
        return row(page, 0);
    }

    @Test
    public void confirmReceiptThenReceiveDialog() throws Exception {
        // This seed account's order awaits receipt, so it appears under tab 3 with a tracking
        // button.
        UserOderActivity a = seedAccount("13800000041");
        View row = onlyRow(a, 3);
        assertEquals("待收货", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_logistics).getVisibility());
        // Confirm receipt asks first, using the exact confirmation text passed to confirm.
        row.findViewById(R.id.tv_Recive).performClick();
        confirm("请仔细确认商品无误后收获，是否确认收货？");
        ListView list = page(a, 3).findViewById(R.id.list_view);
        // the list lays out (new bounds each time) on every turn, also between the reload's clearing and its reply
        waitFor(() -> {
            list.layout(0, 0, 720, list.getBottom() + 1);
            return "确认收货成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // After the success toast, a ReceiveDialog is showing and offers a review.
        Dialog receive = ShadowDialog.getLatestDialog();
        assertTrue(receive instanceof ReceiveDialog && receive.isShowing());
        View waitReceive = page(a, 3);
        // The received order has left the awaiting-receipt tab, which now shows its empty view.
        waitFor(() -> waitReceive.findViewById(R.id.oderlist_empty).getVisibility() == View.VISIBLE);
        // The dialog's review button dismisses the dialog and starts the review screen, which
        // lists the order's one item.
        receive.findViewById(R.id.evaluate_tv).performClick();
        assertTrue(!receive.isShowing());
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, next(a, EvaluateActivity.class)).setup().get();
        NestFullListView goods = evaluate.findViewById(R.id.first_fullshowlistview);
        waitFor(() -> goods.getChildCount() == 1);
    }

    @Test
    public void afterSaleApplyChecksUploadsThenShowsTheRefund() throws Exception {
        UserOderActivity a = seedAccount("13800000043");
        // The tab 5 row's after-sale button starts the apply screen for the seed order.
        onlyRow(a, 5).findViewById(R.id.tv_aftersale).performClick();
        AfterSaleApplyActivity apply = Robolectric.buildActivity(AfterSaleApplyActivity.class, next(a, AfterSaleApplyActivity.class)).setup().get();
        // Waits for the order to load, shown by the express section becoming visible.
        waitFor(() -> apply.findViewById(R.id.distribution_express_ll).getVisibility() == View.VISIBLE);
        NestFullListView goods = apply.findViewById(R.id.apply_fullshowlistview);
        assertEquals(1, goods.getChildCount());
        View confirm = apply.findViewById(R.id.apply_confirm);
        EditText reason = apply.findViewById(R.id.apply_reson);
        // Submit checks fields in order. An empty reason and a one-character reason both fail the
        // 2 to 200 character rule, and a four-character reason moves on to the quantity check.
        toast(confirm, "请输入2-200个字");
        reason.setText("坏");
        toast(confirm, "请输入2-200个字");
        reason.setText("包装破损");
        toast(confirm, "请选择数量");
        // Raises the item's quantity with the number picker's add button, which clears the
        // quantity check.
        goods.getChildAt(0).findViewById(R.id.id_number_picker_add).performClick();

        GridLayout grid = apply.findViewById(R.id.apply_gridlayout);
        File f = pickPhoto(apply, grid.getChildAt(0));
        UploadImageView photo = (UploadImageView) grid.getChildAt(0);
        // While the tile is in its failed state, submit still answers with the uploading toast.
        toast(confirm, "图片上传中");
        retry(photo, f);
        // After the retry, the tile holds a key under user/opinion, and the server's log records
        // storing that same key.
        assertTrue(photo.getImageUrl().startsWith("user/opinion"));
        String log = new String(Files.readAllBytes(Paths.get("target/server/server.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("OSS stored " + photo.getImageUrl()));

        toast(confirm, "请选择物流公司");
        apply.findViewById(R.id.choice_logistics_ll).performClick();
        // Cancel closes the courier dialog without setting a courier, so the dialog is opened
        // again to choose one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_cancle).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        apply.findViewById(R.id.choice_logistics_ll).performClick();
        ListView couriers = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Picks list position 4, whose name then shows in the courier field.
        couriers.performItemClick(null, 4, 4);
        assertEquals("顺丰快递", text(apply, R.id.choice_logistics_tv));
        // The tracking number is the last check; with it filled in, the apply succeeds and the
        // screen finishes.
        toast(confirm, "请输入物流单号");
        ((EditText) apply.findViewById(R.id.apply_logisticsNo)).setText("SF1234567890");
        confirm.performClick();
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(apply.isFinishing());

        // The applied order now sits alone in tab 4 with the in-progress state.
        View row = onlyRow(a, 4);
        assertEquals("处理中", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        row.findViewById(R.id.tv_service).performClick();
        AfterSaleDetailActivity detail = Robolectric.buildActivity(AfterSaleDetailActivity.class, next(a, AfterSaleDetailActivity.class)).setup().get();
        ListView steps = detail.findViewById(R.id.aftersale_listview);
        // The after-sale timeline loads two steps, and the second is the courier pickup that
        // carries the tracking number just entered.
        waitFor(() -> steps.getCount() == 2);
        assertEquals("2.50", text(detail, R.id.tv_refund));
        assertEquals("包装破损", text(detail, R.id.after_content));
        assertEquals("快递单号：SF1234567890", text(detail, R.id.oderdetail_paytime));
        View last = steps.getAdapter().getView(1, null, steps);
        assertEquals("快递员已揽件（shunfeng SF1234567890）", ((TextView) last.findViewById(R.id.detail_content)).getText().toString());
        // The last step hides its bottom connector, since the timeline ends there.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.detail_line_bottom).getVisibility());
        // Builds the head view directly from a self-delivery order that carries a refund code and
        // a service point, and checks that the pickup code section shows.
        OrderDetail self = new Gson().fromJson("{'order':{'deliveryType':'self','refundCode':'135790'},'servicePoint':{'name':'东区'}}", OrderDetail.class);
        assertEquals(View.VISIBLE, new AfterSaleDetailHeadView(detail, self).findViewById(R.id.orderdetail_code_ll).getVisibility());
    }

    @Test
    public void evaluateChecksStarsPhotosThenSubmits() throws Exception {
        UserOderActivity a = seedAccount("13800000045");
        // The tab 5 row's review button starts the review screen for the seed order.
        onlyRow(a, 5).findViewById(R.id.tv_evaluate).performClick();
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, next(a, EvaluateActivity.class)).setup().get();
        NestFullListView goods = evaluate.findViewById(R.id.first_fullshowlistview);
        waitFor(() -> goods.getChildCount() == 1);
        View item = goods.getChildAt(0);
        View star = item.findViewById(R.id.evaluate_star);
        long t = SystemClock.uptimeMillis();
        // A touch at 2.5 times Window.toPx(22), taken as one star's width, lands on the third
        // star, and the screen toasts the rating 3.
        star.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, Window.toPx(22) * 2.5f, 5, 0));
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        View submit = evaluate.findViewById(R.id.shopcart_appointment);
        // Submitting with no review text is refused first.
        toast(submit, "请评价一下该宝贝吧");
        EditText text = item.findViewById(R.id.evaluate_cont);
        text.setText("好");
        // One character is below the two-character minimum.
        toast(submit, "评价内容最少两个字");
        GridLayout grid = item.findViewById(R.id.opinion_gridlayout);
        File f = pickPhoto(evaluate, grid.getChildAt(0));
        // A failed photo still blocks submit with the still-uploading toast.
        toast(submit, "图片还在上传中");
        retry((UploadImageView) grid.getChildAt(0), f);
        text.setText("很好用");
        // Ticks anonymous before the final submit, which passes every check.
        evaluate.findViewById(R.id.evaluate_anonymous_cb).performClick();
        submit.performClick();
        // On success the review screen finishes.
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(evaluate.isFinishing());
    }

    @Test
    public void trackParcelFromMyOrders() throws Exception {
        UserOderActivity a = seedAccount("13800000042");
        // The tracking button on the awaiting-receipt row starts the logistics screen.
        onlyRow(a, 3).findViewById(R.id.tv_logistics).performClick();
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, next(a, LogisticsActivity.class)).setup().get();
        // These fields are asserted without waiting, so they are set when the screen starts, not
        // by the tracking reply.
        assertEquals("顺丰", text(logistics, R.id.logistics_express));
        assertEquals("共1件商品", text(logistics, R.id.logistics_totalnum));
        assertEquals("SF1000000042", text(logistics, R.id.logistics_orderid));
        ViewGroup steps = logistics.findViewById(R.id.logistics_stepview);
        // The two tracking steps list the newest first: in transit above picked up.
        waitFor(() -> steps.getChildCount() == 2);
        assertEquals("快件运输中", ((TextView) steps.getChildAt(0).findViewById(R.id.itemMsg)).getText().toString());
        assertEquals("快递员已揽件（shunfeng SF1000000042）", ((TextView) steps.getChildAt(1).findViewById(R.id.itemMsg)).getText().toString());

        // A tracking number with no records gives the no-information toast and leaves the step
        // view empty.
        Intent unknown = new Intent().putExtra("logisticsNo", "SF0000000000").putExtra("logisticscompany", "shunfeng");
        LogisticsActivity none = Robolectric.buildActivity(LogisticsActivity.class, unknown).setup().get();
        waitFor(() -> "暂无物流信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.logistics_stepview)).getChildCount());
    }
}
