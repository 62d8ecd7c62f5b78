/*
 * Checks the home tab of MainActivity, a RecyclerView holding a HomeHeadView and one row per
 * category, each row with a nested goods list that ends in a more footer. Tests tap these parts
 * and check the intent each one starts. They open HotGoodsActivity from that intent to read the
 * goods it lists. They also pull to refresh, including a refresh whose index request is held and
 * then failed through HeldRequests. home() builds the screen into the main field, which next()
 * reads for started intents.
 */
package com.galronia.android.galronia.control.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galronia.android.galronia.HeldRequests;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.article.HotGoodsActivity;
import com.galronia.android.galronia.view.HomeHeadView;
import com.galronia.android.galronia.view.HomeMoreFooterView;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.galronia.android.galronia.TestSupport.bannerPage;
import static com.galronia.android.galronia.TestSupport.next;
import static com.galronia.android.galronia.TestSupport.shownTexts;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomeFragmentTest {

    private MainActivity main;

    @Test
    public void browseHomePage() throws Exception {
        View root = home();
        HomeHeadView head = find(root, HomeHeadView.class).get(0);
        // The instance is discarded; the constructor only has to run without throwing.
        new HomeHeadView(main, (AttributeSet) null); // as a layout inflates it
        for (int id : new int[]{R.id.head_mz_banner_view, R.id.icon_layout_1, R.id.icon_layout_2, R.id.head_pic_img, R.id.templet}) {
            assertEquals(View.VISIBLE, head.findViewById(id).getVisibility());
        }
        assertEquals("[文具, 零食, 日用]", titles(root).toString());
        // item stops at the nearest RecyclerView, here the row's nested goods list, so pen is the
        // goods card, not the category row.
        View pen = item(withText(root, "中性笔 0.5mm"));
        TextView market = (TextView) pen.findViewById(R.id.item_article_discount_item);
        assertEquals("¥ 3.00", market.getText().toString());
        assertTrue(TestSupport.struckThrough(market));
        assertEquals("¥ 2.50", ((TextView) pen.findViewById(R.id.item_article_cash_item)).getText().toString());
        pen.performClick();
        assertEquals("1", next(main, ArticleDetailsActivity.class).getStringExtra("articleId"));

        View row = item(withText(root, "文具"));
        RecyclerView goods = (RecyclerView) row.findViewById(R.id.better_recycler_view);
        // Scrolling the nested list to its last position gets the more footer laid out so it can
        // be found.
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        waitFor(() -> !find(row, HomeMoreFooterView.class).isEmpty());
        find(row, HomeMoreFooterView.class).get(0).findViewById(R.id.check_more_rl).performClick();
        Intent more = next(main, HotGoodsActivity.class);
        assertEquals("indexCategory", more.getStringExtra("bannerType"));
        String list = goodsList(more);
        assertTrue(list, list.contains("中性笔 0.5mm") && list.contains("笔记本 A5") && !list.contains("苏打饼干"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.opinion_swiplayout);
        TestSupport.pull(swipe);
        // Waits for the spinner to stop, then for the three category titles again; a header count
        // of 1 shows the refresh did not add a second header.
        waitFor(() -> !swipe.isRefreshing());
        waitFor(() -> titles(root).size() == 3);
        assertEquals(1, find(root, HomeHeadView.class).size());

        // a refresh the server fails keeps the categories
        HeldRequests index = new HeldRequests("main/index");
        TestSupport.pull(swipe);
        // After the held refresh is answered as failed, the adapter still counts the header plus
        // the three categories: 1 + 3.
        index.answer(HeldRequests.FAILED);
        assertEquals(1 + 3, ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Runs after each test, failed ones too, so whatever HeldRequests holds is released before the
     * next test.
     */
    @After
    public void release() {
        HeldRequests.release();
    }

    @Test
    public void openPromotions() throws Exception {
        View root = home();
        HomeHeadView head = find(root, HomeHeadView.class).get(0);
        MZBannerView banner = (MZBannerView) head.findViewById(R.id.head_mz_banner_view);
        // Banner pages are read from the banner's private pages list; page 0 opens a goods list,
        // page 1 an article and page 2 a web page.
        bannerPage(banner, 0).performClick();
        Intent several = next(main, HotGoodsActivity.class);
        assertEquals("index", several.getStringExtra("bannerType"));
        assertEquals("开学文具季", several.getStringExtra("title"));
        String list = goodsList(several);
        assertTrue(list, list.contains("开学文具季") && list.contains("自动铅笔") && !list.contains("薯片"));
        bannerPage(banner, 1).performClick();
        assertEquals("4", next(main, ArticleDetailsActivity.class).getStringExtra("articleId"));
        bannerPage(banner, 2).performClick();
        Intent web = next(main, WebActivity.class);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("积分说明", ((TextView) page.findViewById(R.id.no_title_Tv)).getText().toString());
        // The web page loads exactly the jumpUrl it was started with.
        assertEquals(web.getStringExtra("jumpUrl"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(web.getStringExtra("jumpUrl").endsWith("membership_point_intro.htm"));

        head.findViewById(R.id.image_0).performClick();
        assertEquals("templet", next(main, HotGoodsActivity.class).getStringExtra("bannerType"));
        head.findViewById(R.id.image_1).performClick();
        assertEquals("3", next(main, ArticleDetailsActivity.class).getStringExtra("articleId"));
        head.findViewById(R.id.image_4).performClick();
        assertEquals("https://app.example/book.html", next(main, WebActivity.class).getStringExtra("jumpUrl"));

        head.findViewById(R.id.head_pic_img).performClick();
        Intent hot = next(main, HotGoodsActivity.class);
        // The hot-goods picture passes id -1; the default of 0 tells a missing extra apart.
        assertEquals(-1, hot.getIntExtra("id", 0));
        list = goodsList(hot);
        // Water must come before biscuits, so the order of the hot list is checked too.
        assertTrue(list, list.contains("热卖专区") && list.indexOf("矿泉水 550ml") < list.indexOf("苏打饼干") && !list.contains("边城"));

        // The image inside the 文具 category row opens that category's hot list.
        item(withText(root, "文具")).findViewById(R.id.image).performClick();
        Intent ad = next(main, HotGoodsActivity.class);
        assertEquals("indexCategoryHot", ad.getStringExtra("bannerType"));
        assertEquals("文具专区", ad.getStringExtra("title"));
    }

    private View home() throws Exception {
        // Stored in the field so that next(main, ...) in the tests reads the intents this screen
        // starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.findViewById(R.id.main_frame_layout);
        // Ready once the header is bound and all three category titles are laid out.
        waitFor(() -> !find(root, HomeHeadView.class).isEmpty() && titles(root).size() == 3);
        return root;
    }

    /** Opens the goods list the intent names and returns its title and goods texts. */
    private static String goodsList(Intent intent) throws Exception {
        HotGoodsActivity list = Robolectric.buildActivity(HotGoodsActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The first wait covers the data arriving and the second its layout, since shownTexts only
        // sees laid-out views.
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        waitFor(() -> grid.getChildCount() > 1);
        assertEquals(View.GONE, list.findViewById(R.id.sort_layout).getVisibility());
        // Reads the whole window, so the title-bar text is included along with the goods.
        return shownTexts(list.getWindow().getDecorView());
    }

    private static List<String> titles(View root) {
        // Category titles in depth-first tree order.
        List<String> l = new ArrayList<>();
        for (TextView t : find(root, TextView.class)) {
            if (t.getId() == R.id.item_home_title) {
                l.add(t.getText().toString());
            }
        }
        return l;
    }

    private static View item(View v) {
        // Walks up until the parent is a RecyclerView; the view must lie inside one, or the walk
        // leaves the view tree and fails.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View withText(View root, String text) {
        // Returns the first TextView in depth-first order with exactly this text.
        for (TextView t : find(root, TextView.class)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private static <T extends View> List<T> find(View v, Class<T> type) {
        // Collects every view of the type depth first, the root included, reaching only views
        // currently attached as children.
        List<T> l = new ArrayList<>();
        if (type.isInstance(v)) {
            l.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return l;
    }
}
