/*
 * Walks the goods search from the home search bar under Robolectric. The search screen is built
 * from the intent that the home click records, then checked through hot keywords, blank input, a
 * keyword search, price sorting, opening a result, a hot-keyword search and a search with no hits.
 * A second instance built from the same intent shows the history those searches left, and that
 * history is then cleared.
 */
package com.galronia.android.galronia.control.home.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.galronia.android.galronia.TestSupport.goods;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall w360dp-h2000dp configuration gives the RecyclerView room to lay out every result, and
 * the loop over getChildAt depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchListActivityTest {

    @Test
    public void searchSortAndClearHistory() throws Exception {
        TestSupport.newUser("123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_search_rl).performClick();
        // Under Robolectric the click only records the intent, so the search activity is built
        // from it by hand. That intent is reused later for the second instance.
        Intent open = shadowOf(main).getNextStartedActivity();
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, open).setup().get();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.search_hot);
        waitFor(() -> hot.getChildCount() == 4);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_empty).getVisibility());

        search.findViewById(R.id.search_start).performClick();
        // This is checked right after the click, so the blank-keyword check happens synchronously
        // with no request.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_cont_et)).setText("笔");
        search.findViewById(R.id.search_start).performClick();
        View results = search.findViewById(R.id.searc_result_ll);
        waitFor(() -> goods(results).equals("中性笔 0.5mm|自动铅笔|笔记本 A5"));
        // The hot-keyword section is hidden while results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.search_hotkey_ll).getVisibility());
        search.findViewById(R.id.price_layout).performClick();
        // Sorting by price reverses the default order of the three 笔 matches.
        waitFor(() -> goods(results).equals("笔记本 A5|自动铅笔|中性笔 0.5mm"));
        RecyclerView grid = (RecyclerView) search.findViewById(R.id.search_recycle);
        // Each child is matched by its text rather than its position, so the check does not depend
        // on where a row sits after sorting.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (goods(grid.getChildAt(i)).equals("笔记本 A5")) {
                grid.getChildAt(i).performClick();
            }
            if (goods(grid.getChildAt(i)).equals("中性笔 0.5mm")) {
                assertTrue(TestSupport.struckThrough(grid.getChildAt(i).findViewById(R.id.item_article_list_discount_tv)));
            }
        }
        // Only the 笔记本 A5 click starts an activity, so the next started intent is its detail,
        // carrying articleId "3".
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("articleId"));

        // Index 3 is the fourth of the four hot keywords, and searching it yields the single 矿泉水
        // result.
        hot.getChildAt(3).performClick();
        waitFor(() -> goods(results).equals("矿泉水 550ml"));
        ((EditText) search.findViewById(R.id.search_cont_et)).setText("无此商品");
        search.findViewById(R.id.search_start).performClick();
        waitFor(() -> search.findViewById(R.id.search_result_empty_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        // A search with no hits hides the result list and shows the empty panel and the hot
        // keywords again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_hotkey_ll).getVisibility());

        SearchListActivity again = Robolectric.buildActivity(SearchListActivity.class, open).setup().get();
        ViewGroup history = (ViewGroup) again.findViewById(R.id.search_history);
        // Three searches ran: 笔, the hot keyword and 无此商品. Index 0 holding the last one shows that
        // the history lists the newest entry first and outlives the first instance.
        waitFor(() -> history.getChildCount() == 3);
        assertEquals("无此商品", ((TextView) history.getChildAt(0)).getText().toString());
        again.findViewById(R.id.search_clean_tv).performClick();
        waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // This is asserted straight after the toast, so the history views are already removed when
        // 清除成功 appears.
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, again.findViewById(R.id.search_clean_ll).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_empty).getVisibility());
    }
}
