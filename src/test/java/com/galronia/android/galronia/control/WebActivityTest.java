/*
 * Follows two in-app links, the register agreement and the coupon rules, into WebActivity and
 * checks each page's title and loaded URL. On the rules page it also checks two things: the web
 * client turns a goods link in the app's own scheme into a detail screen, and it leaves ordinary
 * https links to the web view.
 */
package com.galronia.android.galronia.control;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.order.DiscountCouponActivity;
import com.galronia.android.galronia.control.user.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void agreementAndCouponRulePages() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        WebActivity agreement = follow(register, R.id.register_agreement_tv);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.no_title_Tv)).getText().toString());
        assertEquals("https://api.shop.example/web/register_agreement.htm", url(agreement));

        // The coupon screen is opened with a freshly registered, logged-in account.
        TestSupport.newUser("123456");
        DiscountCouponActivity coupons = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
        WebActivity rules = follow(coupons, R.id.no_more_Tv);
        assertEquals("优惠券说明", ((TextView) rules.findViewById(R.id.no_title_Tv)).getText().toString());
        assertEquals("https://api.shop.example/web/ticket_intro.htm", url(rules));

        WebView page = (WebView) rules.findViewById(R.id.web_view);
        // Returning true means the web view does not load the link itself; the id from the query,
        // 5, travels as the string extra articleId.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ydxp://goods/?id=5"));
        Intent goods = shadowOf(rules).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5", goods.getStringExtra("articleId"));
        // Returning false lets the web view load the https page itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.shop.example/web/other.htm"));
    }

    /**
     * Clicks the link view, checks that the started screen is WebActivity and builds that screen
     * from the same intent, so the intent's extras decide the title and URL.
     */
    private static WebActivity follow(GeekActivity from, int link) {
        from.findViewById(link).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * The last URL that the page's web view, through its shadow, was asked to load.
     */
    private static String url(WebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
