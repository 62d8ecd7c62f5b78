/*
 * Robolectric test of the message centre for a newly registered user who has just added a coupon,
 * so the system notices include a coupon notice. It opens the message screen from the profile and
 * then two notice lists through the same message screen. The helper open clicks an entry and
 * builds the list screen from the intent that click started. The helper row picks out a notice by
 * its text so it can be tapped.
 */
package com.galronia.android.galronia.control.user.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.control.home.order.DiscountCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galronia.android.galronia.TestSupport.fromPerson;
import static com.galronia.android.galronia.TestSupport.texts;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Returns the first direct child of list whose collected texts contain text, or null when none
     * does; a caller that then clicks a missing row fails with a NullPointerException.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call must follow exactly one
     * click that starts a screen; the returned screen has already been through setup.
     */
    private static MessageListActivity open(MessageActivity messages, int row) {
        messages.findViewById(row).performClick();
        return Robolectric.buildActivity(MessageListActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
    }

    @Test
    public void readSystemAndLogisticsMessages() throws Exception {
        TestSupport.newUser("abc12345");
        // Adds the coupon code given here to the new user before any screen opens, so the server
        // has a coupon notice ready when the system list loads.
        TestSupport.call(cb -> Userbo.ticket_add("NEW10", cb));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, fromPerson(R.id.user_message_rl)).setup().get();

        MessageListActivity system = open(messages, R.id.message_xitong_ll);
        assertEquals("系统通知", ((TextView) system.findViewById(R.id.no_title_Tv)).getText().toString());
        ViewGroup list = system.findViewById(R.id.notice_recyclerView);
        // waitFor keeps checking until the list has loaded. The pattern requires the coupon notice
        // to come before the welcome notice in the joined texts, where a literal '|' separates
        // entries.
        waitFor(() -> texts(list).matches(".*您获得一张优惠券：全场通用\\|.*欢迎注册，祝您购物愉快\\|.*"));
        assertEquals(View.GONE, system.findViewById(R.id.empty_xitong_img).getVisibility());
        // a plain notice leads nowhere, a coupon notice opens my coupons
        row(list, "欢迎注册").performClick();
        // getNextStartedActivity gives null when the click started nothing.
        assertNull(shadowOf(system).getNextStartedActivity());
        row(list, "您获得一张优惠券").performClick();
        Intent next = shadowOf(system).getNextStartedActivity();
        assertEquals(DiscountCouponActivity.class.getName(), next.getComponent().getClassName());

        MessageListActivity logistics = open(messages, R.id.message_wuliu_ll);
        assertEquals("物流消息", ((TextView) logistics.findViewById(R.id.no_title_Tv)).getText().toString());
        // The new user has no shipments, so the logistics list loads empty and its empty image
        // becomes visible.
        waitFor(() -> logistics.findViewById(R.id.empty_wuliu_img).getVisibility() == View.VISIBLE);
    }
}
