/*
 * Robolectric tests of the hot-goods list reached from the fifth home icon. The first test checks
 * the title, the sort bar, the server's default order, the end-of-list footer and the
 * struck-through price. It then toggles the time and price sorts, filters by a brand chosen in a
 * popup grid, and taps a cover to open the details screen. The second test fires two sorts before
 * any answer arrives and expects only the later sort's goods. The 3000dp-tall screen qualifier
 * gives the grid room to lay out every row the text helpers read.
 */
package com.galronia.android.galronia.control.home.article;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galronia.android.galronia.TestSupport.goods;
import static com.galronia.android.galronia.TestSupport.shownTexts;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HotGoodsActivityTest {

    @Test
    public void sortFilterByBrandAndLoadMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home icons exist only after the home data loads. Waiting for both the icon and its row's
        // visibility keeps the click from landing before the icon is shown.
        waitFor(() -> main.findViewById(R.id.icon_5) != null && main.findViewById(R.id.icon_layout_2).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.icon_5).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent the home started is reused to build HotGoodsActivity, so the screen gets the
        // same extras as in the app.
        assertEquals("icon", intent.getStringExtra("bannerType"));
        HotGoodsActivity screen = Robolectric.buildActivity(HotGoodsActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("特价", ((TextView) screen.findViewById(R.id.no_title_Tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sort_layout).getVisibility());
        assertOrder(root, "中性笔 0.5mm", "苏打饼干", "矿泉水 550ml");
        // The footer text appears once the last page has loaded, so the sort checks below start
        // from the full list.
        waitFor(() -> shownTexts(root).contains("没有更多数据"));
        assertTrue(TestSupport.struckThrough(root.findViewById(R.id.item_article_list_discount_tv)));

        // Each tap on a sort flips its direction: the first time tap reverses the default order
        // and the second restores it.
        screen.findViewById(R.id.time_layout).performClick();
        assertOrder(root, "矿泉水 550ml", "苏打饼干", "中性笔 0.5mm");
        screen.findViewById(R.id.time_layout).performClick();
        assertOrder(root, "中性笔 0.5mm", "苏打饼干", "矿泉水 550ml");
        // The price sort works the same way: the second tap gives exactly the reverse of the first
        // tap's order.
        screen.findViewById(R.id.price_layout).performClick();
        assertOrder(root, "苏打饼干", "中性笔 0.5mm", "矿泉水 550ml");
        screen.findViewById(R.id.price_layout).performClick();
        assertOrder(root, "矿泉水 550ml", "中性笔 0.5mm", "苏打饼干");

        screen.findViewById(R.id.brand_layout).performClick();
        // The brand choices live in a PopupWindow, which Robolectric tracks on the application
        // shadow, not on the activity.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView brands = (GridView) popup.getContentView().findViewById(R.id.grid_view);
        // Brands load asynchronously; the wait requires all three before position 2, the third, is
        // read.
        waitFor(() -> brands.getAdapter().getCount() == 3);
        // The cell is built straight from the adapter with getView rather than looked up among the
        // GridView's children.
        View brand = brands.getAdapter().getView(2, null, brands);
        assertEquals("乐事", ((TextView) brand.findViewById(R.id.checkbox)).getText().toString());
        brand.findViewById(R.id.checkbox).performClick();
        // Choosing a brand closes the popup and narrows the list to that brand's two goods.
        assertTrue(!popup.isShowing());
        assertOrder(root, "苏打饼干", "矿泉水 550ml");
        assertTrue(!shownTexts(root).contains("中性笔"));

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // After the brand filter the first row is the goods with id 4. The tap goes to its cover
        // image, which must start ArticleDetailsActivity.
        grid.getChildAt(0).findViewById(R.id.item_article_cover_img).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("articleId"));
    }

    @Test
    public void sortAgainBeforeTheGoodsArrive() throws Exception {
        // The screen is opened directly with the extras an icon tap carries, so no home screen is
        // needed.
        HotGoodsActivity screen = Robolectric.buildActivity(HotGoodsActivity.class, new Intent().putExtra("id", 6).putExtra("bannerType", "icon")).setup().get();
        // Both taps happen before the first answer can arrive, so the time-sort and price-sort
        // requests are out together.
        screen.findViewById(R.id.time_layout).performClick();
        screen.findViewById(R.id.price_layout).performClick();
        View root = screen.getWindow().getDecorView();
        // the answer to the time sort is dropped, not mixed into the price sort's goods
        waitFor(() -> shownTexts(root).contains("没有更多数据") && goods(root).equals("苏打饼干|中性笔 0.5mm|矿泉水 550ml"));
    }

    /** Waits until the grid shows exactly these goods, in this order. */
    private static void assertOrder(View root, String... titles) throws Exception {
        // The titles are joined with "|", the form goods() is compared in; e.g. ("a", "b") gives
        // "a|b".
        String want = String.join("|", titles);
        waitFor(() -> want.equals(goods(root)));
    }
}
