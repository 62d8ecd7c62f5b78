/*
 * Tests the article detail screen with Robolectric. fromHome reaches it by clicking a titled row
 * on MainActivity's home list, while open builds it from any intent carrying an articleId. Both
 * wait until the list holds a ProductDetailsHeadView, which shows the detail has loaded. The tests
 * cover goods, book and lent-out details, favourites that need a login, the share dialog leading
 * to a coupon dialog, and in-page links handled by the WebView's client. The main field keeps the
 * MainActivity built by fromHome so a test can later use its other icons.
 */
package com.galronia.android.galronia.control.home.article;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.order.DiscountCouponActivity;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.dialog.FirstEnterDetailDialog;
import com.galronia.android.galronia.dialog.ShareSuccessCouponDialog;
import com.galronia.android.galronia.dialog.TransmitDialog;
import com.galronia.android.galronia.view.CommonMZBannerView;
import com.galronia.android.galronia.view.DetailsBannerHeadView;
import com.galronia.android.galronia.view.ProductDetailsHeadView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.galronia.android.galronia.TestSupport.bannerPage;
import static com.galronia.android.galronia.TestSupport.fetch;
import static com.galronia.android.galronia.TestSupport.shownTexts;
import static com.galronia.android.galronia.TestSupport.text;
import static com.galronia.android.galronia.TestSupport.views;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class ArticleDetailsActivityTest {

    /**
     * Set by fromHome, and only meaningful after a call to it.
     */
    private MainActivity main;

    @Test
    public void viewGoodsAndBookDetails() throws Exception {
        ArticleDetailsActivity detail = fromHome("自动铅笔");
        // The first-visit guide dialog is up on the first detail screen, and tapping its image
        // closes it.
        Dialog first = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FirstEnterDetailDialog).findFirst().get();
        assertTrue(first.isShowing());
        first.findViewById(R.id.detail_first_img).performClick();
        assertFalse(first.isShowing());
        View root = detail.getWindow().getDecorView();
        assertEquals("商品详情", text(detail, R.id.no_title_Tv));
        // Built with null attributes the way a layout inflater builds it; the test only needs this
        // call not to throw.
        new DetailsBannerHeadView(detail, (AttributeSet) null); // as a layout inflates it
        assertTrue(text(detail, R.id.article_title_tv).contains("自动铅笔"));
        assertEquals("¥ 6.50", text(detail, R.id.article_discount_price_tv));
        assertEquals("¥ 8.00", text(detail, R.id.article_original_price_tv));
        assertTrue(TestSupport.struckThrough(detail.findViewById(R.id.article_original_price_tv)));
        assertTrue(text(detail, R.id.article_sales_number_tv).matches("销量：\\d+"));
        // The review count is parsed from text such as "12条评价".
        int reviews = Integer.parseInt(text(detail, R.id.article_evaluate_number_tv).replace("条评价", ""));
        assertTrue(reviews >= 12);
        assertTrue(shownTexts(detail.findViewById(R.id.fullshowlistview)).equals("规格|0.5mm,|0.7mm|"));
        WebView page = (WebView) detail.findViewById(R.id.product_details_webview);
        assertEquals("https://api.shop.example/goods/web/detail.htm?id=2", shadowOf(page).getLastLoadedUrl());
        assertEquals("立即购买|加入购物车", text(detail, R.id.now_buy_tv) + "|" + text(detail, R.id.add_shopping_car_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.purchasable_layout).getVisibility());
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        assertTrue(shownTexts(root).contains("|一般般|"));
        // Each pass scrolls to the last item so the list asks for more reviews, until the item
        // count is the review count plus two and the no-more-data text shows. "|好用|" is only
        // checked after that.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == reviews + 2 && shownTexts(root).contains("没有更多数据");
        });
        assertTrue(shownTexts(root).contains("|好用|"));

        list.scrollToPosition(0);
        // Scrolling back to the top and idling the main looper lays out the top rows again before
        // views collects the banner views.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> banners = views(list).stream().filter(v -> v instanceof CommonMZBannerView).collect(Collectors.toList());
        assertEquals(5, banners.size());
        // Page 0 of the second banner opens content 12 in WebActivity.
        bannerPage((MZBannerView<?>) banners.get(1), 0).performClick();
        Intent content = shadowOf(detail).getNextStartedActivity();
        assertEquals("12", content.getStringExtra("contentId"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, content).setup().get();
        assertTrue(fetch(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()).contains("<h3>文具以旧换新</h3><p>旧文具送到服务点"));

        // icon_4 on the home screen opens HotGoodsActivity, whose first cover opens a book detail
        // with book fields and book wording on its buttons.
        main.findViewById(R.id.icon_4).performClick();
        HotGoodsActivity books = Robolectric.buildActivity(HotGoodsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) books.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() > 1);
        grid.getChildAt(0).findViewById(R.id.item_article_cover_img).performClick();
        ArticleDetailsActivity book = open(shadowOf(books).getNextStartedActivity());
        assertEquals("边城|沈从文|12万字|经典", text(book, R.id.tv_book_name) + "|" + text(book, R.id.tv_author_name) + "|"
                + text(book, R.id.tv_word_number) + "|" + text(book, R.id.mark_tv_up));
        assertEquals("详情|立即共享|加入书袋", text(book, R.id.no_title_Tv) + "|" + text(book, R.id.now_buy_tv) + "|" + text(book, R.id.add_shopping_car_tv));
        // There is still only one guide dialog, so it is not shown again on the second detail
        // screen.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FirstEnterDetailDialog).count());

        // Article 55 is lent out: the sold-out layout replaces the purchase buttons.
        ArticleDetailsActivity lent = open(new Intent().putExtra("articleId", "55"));
        assertEquals(View.VISIBLE, lent.findViewById(R.id.sell_out_layout).getVisibility());
        assertEquals(View.GONE, lent.findViewById(R.id.purchasable_layout).getVisibility());
        assertEquals("我暂被借光了，您再忍几天....", text(lent, R.id.article_sell_out_tv));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        ArticleDetailsActivity detail = fromHome("自动铅笔");
        detail.findViewById(R.id.left_more_cb).performClick();
        // Without a login, tapping favourite opens LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TestSupport.newUser("123456");
        // The screen is opened again after logging in, so it reads the favourite state for this
        // user.
        detail = open(new Intent().putExtra("articleId", "2"));
        CheckBox favourite = (CheckBox) detail.findViewById(R.id.left_more_cb);
        assertFalse(favourite.isChecked());
        favourite.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Each fresh screen reads the favourite state from the server, so reopening shows the
        // result of the previous tap.
        favourite = (CheckBox) open(new Intent().putExtra("articleId", "2")).findViewById(R.id.left_more_cb);
        assertTrue(favourite.isChecked());
        favourite.performClick();
        waitFor(() -> "收藏取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((CheckBox) open(new Intent().putExtra("articleId", "2")).findViewById(R.id.left_more_cb)).isChecked());
    }

    @Test
    public void shareGoods() throws Exception {
        TestSupport.newUser("123456");
        ArticleDetailsActivity detail = fromHome("自动铅笔");
        detail.findViewById(R.id.more_img).performClick();
        TransmitDialog share = (TransmitDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.transmit_wachat_tv).performClick();
        assertFalse(share.isShowing());
        // Letting pending work run once shows that closing the dialog alone raises neither a toast
        // nor a new dialog.
        TestSupport.waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == share);

        // The dialog's private share listener is called by reflection, as the share SDK would call
        // it after a WeChat share, which leads to the coupon dialog.
        Field f = TransmitDialog.class.getDeclaredField("umShareListener");
        f.setAccessible(true);
        ((UMShareListener) f.get(share)).onResult(SHARE_MEDIA.WEIXIN);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareSuccessCouponDialog);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertEquals("分享有礼  优惠券", text(coupon, R.id.dialog_coupon_name_tv));
        assertEquals("满30可用", text(coupon, R.id.dialog_coupon_limit_tv));
    }

    @Test
    public void inPageLinks() throws Exception {
        ArticleDetailsActivity detail = fromHome("自动铅笔");
        String html = fetch(shadowOf((WebView) detail.findViewById(R.id.product_details_webview)).getLastLoadedUrl());
        // The first goods link in the page is handled in the app and opens article 1.
        follow(detail, link(html, "ydxp://goods/[^']*"));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("articleId"));
        String ticket = link(html, "ydxp://ticket/[^']*");
        follow(detail, ticket);
        // A ticket link without a login opens LoginActivity; after logging in, the same link opens
        // DiscountCouponActivity once its request returns, so the test waits for the start.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TestSupport.newUser("123456");
        follow(detail, ticket);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(DiscountCouponActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Asserts that the page's WebViewClient takes over the URL, returning true, rather than
     * letting the WebView load it.
     */
    private static void follow(ArticleDetailsActivity detail, String url) {
        WebView page = (WebView) detail.findViewById(R.id.product_details_webview);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    /**
     * Returns the first match of the pattern; the whole page is the failure message when nothing
     * matches.
     */
    private static String link(String html, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(html);
        assertTrue(html, m.find());
        return m.group();
    }

    /**
     * Builds MainActivity, keeps it in main and waits until the title shows on the home screen.
     * The loop keeps the last TextView whose text equals the title. It then climbs to that view's
     * ancestor whose parent is a RecyclerView, the whole row, and clicks it to open the detail.
     */
    private ArticleDetailsActivity fromHome(String title) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.findViewById(R.id.main_frame_layout);
        waitFor(() -> shownTexts(root).contains(title));
        View v = root;
        for (View t : views(root)) {
            if (t instanceof TextView && title.equals(((TextView) t).getText().toString())) {
                v = t;
            }
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Waits until the detail list holds a ProductDetailsHeadView, so callers can read the
     * article's fields at once.
     */
    private static ArticleDetailsActivity open(Intent intent) throws Exception {
        ArticleDetailsActivity detail = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        waitFor(() -> views(list).stream().anyMatch(v -> v instanceof ProductDetailsHeadView));
        return detail;
    }

}
