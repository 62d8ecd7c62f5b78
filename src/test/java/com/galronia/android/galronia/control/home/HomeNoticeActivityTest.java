/*
 * Tests the notice board screen with Robolectric, from the home screen's notice row to the pages
 * its notices lead to. readNoticeBoard opens the board from MainActivity and waits for the list to
 * load. It then follows each notice into its target screen and sends a cancelled result back to
 * MainActivity to check the bell icon. failedAndOvertakenPages has HeldRequests answer each
 * "announcement/list" request in turn, with null, a failure or a JSON body, to cover a failed next
 * page, its retry and a refresh that overtakes it. The @After method releases whatever
 * HeldRequests still holds.
 */
package com.galronia.android.galronia.control.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronia.android.galronia.HeldRequests;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class HomeNoticeActivityTest {

    @Test
    public void readNoticeBoard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_notice_rl).performClick();
        // The board is started for a result, so this intent is kept and used again at the end to
        // deliver that result back to MainActivity.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        HomeNoticeActivity board = Robolectric.buildActivity(HomeNoticeActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) board.findViewById(R.id.notice_recyclerView);
        // The third child is the load-more row; it reads "没有更多数据" only after the last page has
        // come back, so this waits for loading to finish.
        waitFor(() -> list.getChildCount() >= 3 && text(list.getChildAt(2)).contains("没有更多数据"));
        assertEquals("公告板", ((TextView) board.findViewById(R.id.no_title_Tv)).getText().toString());
        assertEquals(View.GONE, board.findViewById(R.id.notice_empty).getVisibility());
        assertEquals("日用品上新", text(list.getChildAt(0).findViewById(R.id.notice_content_tv)));
        assertEquals("服务点营业时间调整", text(list.getChildAt(1).findViewById(R.id.notice_content_tv)));

        // The first notice is a goods notice and opens ArticleDetailsActivity with its article id;
        // the second is a content notice and opens WebActivity with type "content".
        list.getChildAt(0).performClick();
        Intent goods = shadowOf(board).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("7", goods.getStringExtra("articleId"));
        list.getChildAt(1).performClick();
        Intent content = shadowOf(board).getNextStartedActivity();
        assertEquals("content", content.getStringExtra("type"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, content).setup().get();
        assertEquals("服务点营业时间调整", text(page.findViewById(R.id.no_title_Tv)));
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL is built from the notice id and the fixed type "announcement"; fetch then reads
        // the real page from the server to check its body.
        assertEquals("https://api.shop.example/web/content.htm?id=8&type=announcement", url);
        String html = TestSupport.fetch(url);
        assertTrue(html, html.contains("<h3>服务点营业时间调整</h3><p>即日起各服务点营业时间调整为"));

        ImageView bell = (ImageView) main.findViewById(R.id.home_notice_img);
        // The bell is set to the "on" image first, so the check below proves that the result
        // handler resets it rather than the icon just staying as it was.
        bell.setImageResource(R.mipmap.ic_home_notice_on);
        // Even a cancelled result with null data turns the bell off.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(R.mipmap.ic_home_notice_off, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedAndOvertakenPages() throws Exception {
        // Created before the board, so the board's first list request is already held.
        HeldRequests pages = new HeldRequests("announcement/list");
        HomeNoticeActivity board = Robolectric.buildActivity(HomeNoticeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) board.findViewById(R.id.notice_recyclerView);
        pages.answer(null);
        // After the first page is answered, the board asks for the next page, and the test waits
        // until that request is held.
        waitFor(() -> pages.size() == 1);
        // a failed next page offers a retry
        pages.answer(HeldRequests.FAILED);
        waitFor(() -> board.findViewById(R.id.load_more_load_fail_view).isShown());
        board.findViewById(R.id.load_more_load_fail_view).performClick();
        waitFor(() -> pages.size() == 1);
        // a refresh overtakes that retry, whose late answer leaves the notices alone
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) board.findViewById(R.id.opinion_swiplayout);
        // The pull starts a refresh while the retry is still held; the next answer goes to the
        // retry, and the one after that to the refresh.
        TestSupport.pull(swipe);
        pages.answer("{\"retCode\":\"0\",\"data\":[]}");
        assertEquals(2 + 1, list.getAdapter().getItemCount()); // two notices and the load-more row
        // the refresh fails: the notices stay
        pages.answer(HeldRequests.FAILED);
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        // The spinner is stopped even when the refresh fails.
        assertFalse(swipe.isRefreshing());
    }

    @After
    public void release() {
        HeldRequests.release();
    }

    /**
     * Flattens the visible text of a view tree. A hidden view gives "", and a TextView gives its
     * text. A ViewGroup gives each child's text followed by '|', and any other view gives "". For
     * example, a row with a shown title "A" and a hidden date gives "A||".
     */
    private static String text(View v) {
        if (!v.isShown()) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(text(((android.view.ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return b.toString();
    }
}
