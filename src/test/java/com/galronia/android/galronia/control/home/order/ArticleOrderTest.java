/*
 * Robolectric tests of buying goods. On a details screen the BuyDialog picks a SKU and count;
 * ArticleOrderActivity then sets address, coupon, delivery and the total, and PayOrderActivity
 * pays through Alipay or WeChat. Further screens cover pay failure, pay success and a deposit
 * recharge when a borrowed count goes beyond the deposit. Screens are chained by waiting for the
 * next started intent and opening it, and results for the order screen are handed back through
 * receiveResult. Placed orders are checked against the server's JSON fetched through Orderbo. The
 * PaidPayTask shadow replaces PayTask.payV2 only in the test that configures it, so the paid path
 * can run.
 */
package com.galronia.android.galronia.control.home.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.eldetec.android.geek.cache.StringCache;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.home.address.ShippingAddressActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.user.info.UserRechargeActivity;
import com.galronia.android.galronia.control.user.useroder.OderListDetailActivity;
import com.galronia.android.galronia.control.user.useroder.UserOderActivity;
import com.galronia.android.galronia.dialog.BalanceEmptyDialog;
import com.galronia.android.galronia.dialog.BuyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static com.galronia.android.galronia.TestSupport.call;
import static com.galronia.android.galronia.TestSupport.text;
import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying: BuyDialog, order confirmation with address, freight, coupon and delivery, paying (unpaid and, by a test-only shadow, paid), recharge. */
@RunWith(RobolectricTestRunner.class)
public class ArticleOrderTest {

    /** Test-only: makes Alipay answer "paid". */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Holds the last orderInfo handed to payV2, URL-decoded, so the test can read the amount
         * that was sent.
         */
        static String orderInfo;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            PaidPayTask.orderInfo = URLDecoder.decode(orderInfo, StandardCharsets.UTF_8);
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /**
     * Builds an activity with the given intent and runs it through setup, so it is created,
     * started and resumed.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls for the next started intent, consuming it, and fails unless it targets the given
     * class. An earlier intent left unconsumed on the same activity would be taken first.
     */
    static Intent started(Activity activity, Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * The details activity the last buyDialog call opened; tests read it afterwards to find the
     * intents it started.
     */
    public static Activity detail;

    /** Opens a goods detail as a home row does, taps buy/add and waits until the dialog knows the SKUs. */
    public static BuyDialog buyDialog(String goodsId, int button) throws Exception {
        // Only the goods id is passed, under ArticleDetailsActivity.ARTICLEID.
        detail = open(ArticleDetailsActivity.class,
                new Intent().putExtra(ArticleDetailsActivity.ARTICLEID, goodsId));
        // The click is repeated inside the wait until a BuyDialog is the latest dialog, since the
        // tap may show nothing before the goods load.
        waitFor(() -> {
            detail.findViewById(button).performClick();
            return ShadowDialog.getLatestDialog() instanceof BuyDialog;
        });
        BuyDialog dialog = (BuyDialog) ShadowDialog.getLatestDialog();
        // The SKUs sit in BuyDialog's private mTypeMap, read by reflection. The wait for a
        // non-empty map means tag() clicks land on loaded options.
        Field skus = BuyDialog.class.getDeclaredField("mTypeMap");
        skus.setAccessible(true);
        waitFor(() -> !((Map<?, ?>) skus.get(dialog)).isEmpty());
        return dialog;
    }

    /**
     * Taps option index value in spec row index category, both counted from 0.
     */
    public static void tag(Dialog dialog, int category, int value) {
        ViewGroup rows = dialog.findViewById(R.id.fullshowlistview);
        ((ViewGroup) rows.getChildAt(category).findViewById(R.id.dialog_flow_layout)).getChildAt(value).performClick();
    }

    @Test
    public void buyNowConfirmWithAddressCouponAndExpressThenPayUnpaid() throws Exception {
        TestSupport.newUser("abc12345");
        // Two addresses are added; the order screen starts on the first (张三), and the second (李四)
        // is picked from the list later.
        call(cb -> Userbo.delivery_add(1, "张三", "13900001111", "浙江省", "杭州市", "西湖区", "文一路1号", "", "", "", cb));
        call(cb -> Userbo.delivery_add(0, "李四", "13900002222", "浙江省", "杭州市", "上城区", "解放路2号", "", "", "", cb));

        BuyDialog buy = buyDialog("3", R.id.now_buy_tv);
        buy.findViewById(R.id.sure_btn).performClick();
        // Confirming with no spec chosen is refused.
        assertEquals("尚未选择规格,请选择规格", toast());
        // Two taps in the first spec row and one in the second give the SKU with 50 in stock at
        // 9.90.
        tag(buy, 0, 0);
        tag(buy, 0, 1);
        tag(buy, 1, 0);
        assertEquals("库存50件", text(buy, R.id.dialog_inventory_tv));
        assertEquals("¥9.90", text(buy, R.id.dialog_price_tv).replace(" ", ""));
        // Four plus taps take the count from 1 to 5, so the goods come to 5 × 9.90 = 49.50, the
        // total checked before any coupon.
        for (int i = 0; i < 4; i++) {
            buy.findViewById(R.id.shopping_plus_btn).performClick();
        }
        buy.findViewById(R.id.sure_btn).performClick();

        ArticleOrderActivity order = open(ArticleOrderActivity.class, started(detail, ArticleOrderActivity.class));
        RadioGroup delivery = order.findViewById(R.id.select_expressage_rb);
        // The wait lasts until the freight options have loaded and the express option reads 8.0.
        waitFor(() -> ((RadioButton) delivery.getChildAt(1)).getText().toString().equals("普通快递 ￥8.0"));
        assertEquals("收货人：张三", text(order, R.id.consignee_name_tv));
        assertEquals("实付：¥ 49.50", text(order, R.id.total_amount_tv));
        assertFalse(((CheckBox) order.findViewById(R.id.discount_jifen_cb)).isChecked());

        order.findViewById(R.id.shipping_address_ll).performClick();
        Intent toAddress = started(order, ShippingAddressActivity.class);
        ShippingAddressActivity addresses = open(ShippingAddressActivity.class, toAddress);
        ListView addressList = addresses.findViewById(R.id.address_listview);
        waitFor(() -> addressList.getAdapter().getCount() >= 2);
        // Position 1 is the second address. The chosen address comes back as the activity result
        // and replaces the consignee and address lines.
        addressList.performItemClick(null, 1, 1);
        shadowOf(order).receiveResult(toAddress, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("收货人：李四", text(order, R.id.consignee_name_tv));
        assertEquals("收货地址：解放路2号", text(order, R.id.shipping_address_tv));

        order.findViewById(R.id.discount_coupon_rl).performClick();
        Intent toCoupon = started(order, DiscountCouponActivity.class);
        DiscountCouponActivity coupons = open(DiscountCouponActivity.class, toCoupon);
        ListView couponList = coupons.findViewById(R.id.discount_listview);
        // An empty exchange code is refused with a prompt.
        coupons.findViewById(R.id.discount_sure_exchange_tv).performClick();
        assertEquals("请输入兑换码", toast());
        for (String code : new String[]{"NEW10", "OFF85"}) {
            // before is read each time round, so each code must add exactly one coupon to the
            // list.
            int before = couponList.getAdapter().getCount();
            ((EditText) coupons.findViewById(R.id.discount_exchange_et)).setText(code);
            coupons.findViewById(R.id.discount_sure_exchange_tv).performClick();
            waitFor(() -> couponList.getAdapter().getCount() == before + 1);
        }
        // The coupon at position 1 needs a 50.0 order; 49.50 is short, so it is refused and the
        // list stays open.
        couponList.performItemClick(null, 1, 1);
        assertEquals("该优惠券需要最低订单金额：50.0", toast());
        assertFalse(coupons.isFinishing());
        // Position 0 is accepted and the list closes. 49.50 × 0.15 = 7.425 shows as 7.43 off, and
        // 49.50 × 0.85 = 42.075 shows as 42.08, so each figure is rounded on its own and 42.08 is
        // not 49.50 − 7.43.
        couponList.performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        shadowOf(order).receiveResult(toCoupon, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("-￥7.43", text(order, R.id.discount_coupon_tv));
        assertEquals("实付：¥ 42.08", text(order, R.id.total_amount_tv));

        ((RadioButton) delivery.getChildAt(1)).performClick();
        assertEquals(View.GONE, order.findViewById(R.id.yide_post_ll).getVisibility());
        ((RadioButton) delivery.getChildAt(0)).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.yide_post_ll).getVisibility());
        ((RadioButton) delivery.getChildAt(1)).performClick();
        assertEquals("普通快递 ￥8.0", text(order, R.id.logistics_name_tv));
        ((EditText) order.findViewById(R.id.buyer_message_et)).setText("放门卫");
        order.findViewById(R.id.article_pay_tv).performClick();
        PayOrderActivity pay = open(PayOrderActivity.class, started(order, PayOrderActivity.class));
        assertEquals("下单成功，请前往付款", toast());
        assertEquals("¥ 42.08", text(pay, R.id.order_totle_money_tv));
        assertEquals("合计：¥ 42.08", text(pay, R.id.order_total_amount_tv));
        String payId = pay.getIntent().getStringExtra("data");
        // The pay screen's "data" extra is the pay id used to fetch the order. The JSON is the
        // assertion message, so a failure shows it.
        String placed = call(cb -> Orderbo.orderDetail("PAY_ID", payId, cb)).getData();
        assertTrue(placed, placed.contains("\"mark\":\"放门卫\"") && placed.contains("\"deliveryType\":\"express\"")
                && placed.contains("\"deliveryName\":\"李四\"") && placed.contains("\"preferentialPrice\":7.43"));

        pay.findViewById(R.id.sure_pay_order_tv).performClick();
        // Paying needs a payment method chosen first.
        assertEquals("请选择支付方式", toast());
        pay.findViewById(R.id.alipay_rl).performClick();
        pay.findViewById(R.id.sure_pay_order_tv).performClick();
        // WeChat picked while the Alipay request is out: the answer still goes to Alipay
        pay.findViewById(R.id.wachat_pay_rl).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        // The Alipay answer fails the payment, and nothing is stored under payId while WeChat was
        // only picked.
        assertNull(StringCache.get("payId"));
        // The second tap goes through WeChat, which stores the pay id and the WeChat app id in
        // StringCache; the pay screen stays open.
        pay.findViewById(R.id.sure_pay_order_tv).performClick();
        waitFor(() -> payId.equals(StringCache.get("payId")));
        assertEquals("wx0000000000000000", StringCache.get("YOUR_WECHAT_APP_ID"));
        assertFalse(pay.isFinishing());

        // Back on the pay screen opens PayFailureActivity; back there finishes both screens.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PayFailureActivity failure = open(PayFailureActivity.class, started(pay, PayFailureActivity.class));
        assertEquals("支付失败", text(failure, R.id.no_title_tv));
        failure.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(failure.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void clearedCouponIsNotSentWithTheOrder() throws Exception {
        TestSupport.newUser("abc12345");
        call(cb -> Userbo.delivery_add(1, "张三", "13900001111", "浙江省", "杭州市", "西湖区", "文一路1号", "", "", "", cb));
        // A coupon is added on the server, so it is the only one listed.
        call(cb -> Userbo.ticket_add("OFF85", cb));
        BuyDialog buy = buyDialog("2", R.id.now_buy_tv);
        tag(buy, 0, 0);
        for (int i = 0; i < 4; i++) {
            buy.findViewById(R.id.shopping_plus_btn).performClick();
        }
        buy.findViewById(R.id.sure_btn).performClick();
        ArticleOrderActivity order = open(ArticleOrderActivity.class, started(detail, ArticleOrderActivity.class));
        order.findViewById(R.id.discount_coupon_rl).performClick();
        Intent toCoupon = started(order, DiscountCouponActivity.class);
        DiscountCouponActivity coupons = open(DiscountCouponActivity.class, toCoupon);
        ListView couponList = coupons.findViewById(R.id.discount_listview);
        waitFor(() -> couponList.getAdapter().getCount() == 2); // the coupon and the load-more footer
        couponList.performItemClick(null, 0, 0);
        shadowOf(order).receiveResult(toCoupon, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Tapping the coupon row again with a coupon chosen clears it, and the label goes back to
        // its prompt.
        order.findViewById(R.id.discount_coupon_rl).performClick();
        assertEquals("请选择优惠券", text(order, R.id.discount_coupon_tv));
        ((RadioButton) ((RadioGroup) order.findViewById(R.id.select_expressage_rb)).getChildAt(1)).performClick();
        order.findViewById(R.id.article_pay_tv).performClick();
        String payId = open(PayOrderActivity.class, started(order, PayOrderActivity.class)).getIntent().getStringExtra("data");
        String placed = call(cb -> Orderbo.orderDetail("PAY_ID", payId, cb)).getData();
        // The server order carries a zero discount, so the cleared coupon was not sent.
        assertTrue(placed, placed.contains("\"preferentialPrice\":0.0"));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void pendingOrderPaidShowsSuccessAndThatOrder() throws Exception {
        TestSupport.newUser("abc12345");
        call(cb -> Userbo.ticket_add("OFF85", cb));
        // An order is created on the server without paying, so it shows as unpaid in the user's
        // order list.
        call(cb -> Orderbo.create_order(2, 201, 4, "", "self", "", "OFF85", "goods", "", "1", "", cb));
        UserOderActivity orders = open(UserOderActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first row is built straight from the adapter and its unpaid button opens
        // PayOrderActivity.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_unpaid).performClick();

        PayOrderActivity pay = open(PayOrderActivity.class, started(orders, PayOrderActivity.class));
        String orderId = pay.getIntent().getStringExtra("data");
        assertEquals("¥ 22.10", text(pay, R.id.order_totle_money_tv));
        pay.findViewById(R.id.alipay_rl).performClick();
        pay.findViewById(R.id.sure_pay_order_tv).performClick();
        // With PaidPayTask the payment succeeds, so the pay screen finishes on its own.
        waitFor(pay::isFinishing);
        // The amount sent to Alipay in orderInfo equals the 22.10 the pay screen showed.
        assertTrue(PaidPayTask.orderInfo, PaidPayTask.orderInfo.contains("\"total_amount\":\"22.10\""));
        assertEquals("支付成功", toast());

        PaySuccessActivity success = open(PaySuccessActivity.class, started(pay, PaySuccessActivity.class));
        success.findViewById(R.id.pay_success_order_tv).performClick();
        // The success screen opens the order detail with that order id and type "ORDER_ID", which
        // the detail request below uses as the lookup type.
        Intent detail = started(success, OderListDetailActivity.class);
        assertEquals(orderId, detail.getStringExtra("orderId"));
        assertEquals("ORDER_ID", detail.getStringExtra("type"));
        String shown = call(cb -> Orderbo.orderDetail(detail.getStringExtra("type"), orderId, cb)).getData();
        assertTrue(shown, shown.contains("\"orderId\":\"" + orderId + "\""));
    }

    @Test
    public void borrowingBooksBeyondDepositLeadsToRechargeWhichStaysUnpaid() throws Exception {
        TestSupport.newUser("abc12345");
        BuyDialog buy = buyDialog("54", R.id.now_buy_tv);
        // This goods' dialog labels its counter "数量".
        assertEquals("数量", text(buy, R.id.count_text_view));
        tag(buy, 0, 0);
        for (int i = 0; i < 4; i++) {
            buy.findViewById(R.id.shopping_plus_btn).performClick();
        }
        // The count stops at 3 although plus is tapped four times.
        assertEquals("3", text(buy, R.id.article_num_tv));
        buy.findViewById(R.id.sure_btn).performClick();
        // Confirming a count beyond the deposit shows BalanceEmptyDialog; its commit button opens
        // the deposit recharge screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceEmptyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();

        UserRechargeActivity recharge = open(UserRechargeActivity.class, started(detail, UserRechargeActivity.class));
        assertEquals("充值押金：¥ 135.00", text(recharge, R.id.order_totle_money_tv));
        recharge.findViewById(R.id.sure_pay_order_tv).performClick();
        // As on the pay screen, recharging needs a payment method first.
        assertEquals("请选择支付方式", toast());
        recharge.findViewById(R.id.alipay_rl).performClick();
        recharge.findViewById(R.id.sure_pay_order_tv).performClick();
        recharge.findViewById(R.id.wachat_pay_rl).performClick(); // picked while the Alipay request is out
        waitFor(() -> "充值失败".equals(toast()));
        assertFalse(recharge.isFinishing());
        // The Alipay answer fails the recharge, and the WeChat app id stays unset while WeChat was
        // only picked during the Alipay request.
        assertNull(StringCache.get("YOUR_WECHAT_APP_ID"));
        recharge.findViewById(R.id.wachat_pay_rl).performClick();
        recharge.findViewById(R.id.sure_pay_order_tv).performClick();
        // A WeChat recharge stores the app id; the recharge screen stays open.
        waitFor(() -> "wx0000000000000000".equals(StringCache.get("YOUR_WECHAT_APP_ID")));
        assertFalse(recharge.isFinishing());
    }
}
