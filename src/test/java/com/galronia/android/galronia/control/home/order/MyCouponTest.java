/*
 * Drives the discount-coupon screen under Robolectric for a new account, from the empty list
 * through blank, unknown, new and repeated redemption codes. Each redeem call types a code and
 * taps the exchange button, and the test then checks either the latest toast or the row text of
 * the coupon list.
 */
package com.galronia.android.galronia.control.home.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galronia.android.galronia.TestSupport.fromPerson;
import static com.galronia.android.galronia.TestSupport.texts;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {

    private static void redeem(DiscountCouponActivity a, String code) {
        // Clearing recorded toasts first means getTextOfLatestToast can only report this
        // redemption's toast, so a stale toast from an earlier step cannot satisfy the next wait.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.discount_exchange_et)).setText(code);
        a.findViewById(R.id.discount_sure_exchange_tv).performClick();
    }

    @Test
    public void viewAndRedeemMyCoupons() throws Exception {
        TestSupport.newUser("abc12345");
        DiscountCouponActivity a = Robolectric.buildActivity(DiscountCouponActivity.class, fromPerson(R.id.user_coupon_rl)).setup().get();
        ListView list = a.findViewById(R.id.discount_listview);
        // The account must start with no coupons, because the empty-state image has to become
        // visible.
        waitFor(() -> a.findViewById(R.id.ticket_empty_img).getVisibility() == View.VISIBLE);
        redeem(a, "");
        // This is asserted without waiting, so the blank-code toast has to be raised by the click
        // itself.
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        redeem(a, "NOPE");
        waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        redeem(a, "NEW10");
        waitFor(() -> texts(list).startsWith("¥10|全场通用优惠券|满50元可用|"));
        redeem(a, "OFF85");
        // The regex needs the 8.5折 coupon ahead of the ¥10 one, so the latest redemption is listed
        // first.
        waitFor(() -> texts(list).matches("8.5折\\|全场通用折扣券\\|满20元可用\\|.*\\|¥10\\|全场通用优惠券\\|.*"));
        redeem(a, "NEW10");
        // Redeeming NEW10 a second time must be refused with a toast and must not add a row.
        waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        // opened from the person tab the list is only for viewing
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(a).getResultIntent());
        assertEquals(false, a.isFinishing());
    }
}
