/*
 * Robolectric tests of the shopping cart, reached through the main screen's cart tab or through
 * the standalone cart screen opened from the profile. The static root holds the decor view of
 * whichever screen is under test, and every lookup helper searches it. settle idles the main
 * looper and forces a fixed-size layout, so list rows exist and isShown answers correctly. find
 * pairs the i-th shown title with the i-th shown view of the wanted id, so it depends on rows
 * giving both views in the same order. Data is seeded through Articlebo, Userbo and Orderbo, and
 * results are checked against the server cart and favourites.
 */
package com.galronia.android.galronia.control.user.shopcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Articlebo;
import com.galronia.android.galronia.bo.Orderbo;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.home.order.ArticleOrderActivity;
import com.galronia.android.galronia.control.home.order.ArticleOrderTest;
import com.galronia.android.galronia.dialog.BuyDialog;
import com.galronia.android.galronia.dialog.PayDialog;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.popwindow.CommodityDetailPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galronia.android.galronia.TestSupport.call;
import static com.galronia.android.galronia.TestSupport.confirm;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart: adding from the detail screen, showing, quantities, spec change, favourites, deleting, invalid items, checkout. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    /**
     * Decor view searched by all helpers; it must be set by openCartTab or assigned directly
     * before any helper runs.
     */
    private static View root;

    /**
     * Runs posted work, lays out the window at 720 by 4000 pixels so the list creates its rows,
     * then idles again for work that layout posted.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Depth-first walk that adds every shown view with the id, parent before children; hidden
     * subtrees are still walked, but isShown keeps their views out.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Settles first, so rows from replies that have just arrived are included.
     */
    private static List<View> all(int id) {
        settle();
        return shown(id);
    }

    /**
     * No settle here; it reads the tree as it stands.
     */
    private static List<View> shown(int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /** The view with this id in the cart row whose title is shown as given, or null while no such row is shown. */
    private static View find(String title, int id) {
        settle();
        // When no normal-mode row layout is shown, the cart is in edit mode and titles come from
        // tv_name_edit. Given titles [A, B] and views [x, y], find("B") returns y. A row lacking
        // the wanted view shifts every later pairing.
        List<View> rows = shown(R.id.layout_edit_normal).isEmpty() ? shown(R.id.tv_name_edit) : shown(R.id.tv_name_normal);
        List<View> views = shown(id);
        // Stops at the shorter list, so a title past the last matching view gives null.
        for (int i = 0; i < rows.size() && i < views.size(); i++) {
            if (((TextView) rows.get(i)).getText().toString().equals(title)) {
                return views.get(i);
            }
        }
        return null;
    }

    /**
     * Like find but fails the test at once when the row is missing.
     */
    private static View item(String title, int id) {
        View view = find(title, id);
        if (view == null) {
            throw new AssertionError("no cart row " + title);
        }
        return view;
    }

    /** Starts the main screen and opens its cart tab; returns the tab bar. */
    private static RadioGroup openCartTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getWindow().getDecorView();
        // Child 2 of the tab bar is the cart tab; root is set before the click so later helpers
        // see the tab's content.
        RadioGroup tabs = main.findViewById(R.id.main_rg);
        ((RadioButton) tabs.getChildAt(2)).performClick();
        return tabs;
    }

    /**
     * Uses the normal-mode title id, so the list is empty while the cart is in edit mode.
     */
    private static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (View v : all(R.id.tv_name_normal)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /**
     * Takes the first view with the id anywhere under root, shown or not.
     */
    private static String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the popup out at width 720 and at most 1200 high so tag positions exist, then finds the
     * tag whose text matches. It sends a lone ACTION_UP one pixel inside the tag's parent to the
     * container holding it, instead of clicking the tag.
     */
    private static void tapTag(Dialog popup, String value) {
        View decor = popup.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 720, decor.getMeasuredHeight());
        List<View> tags = new ArrayList<>();
        collect(decor, R.id.tv_tag, tags);
        for (View tag : tags) {
            if (((TextView) tag).getText().toString().equals(value)) {
                View tagView = (View) tag.getParent();
                long t = SystemClock.uptimeMillis();
                ((View) tagView.getParent()).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, tagView.getLeft() + 1, tagView.getTop() + 1, 0));
                return;
            }
        }
        throw new AssertionError("no tag " + value);
    }

    @Test
    public void addFromDetailThenEditQuantitySpecFavouriteAndDeleteInCartTab() throws Exception {
        TestSupport.newUser("abc12345");
        // Opens the buy dialog for goods 1 from its add-to-cart button; option 2 of the first spec
        // group shows zero stock and is refused with the low-stock toast.
        BuyDialog buy = ArticleOrderTest.buyDialog("1", R.id.add_shopping_car_tv);
        ArticleOrderTest.tag(buy, 0, 2);
        assertEquals("库存0件", ((TextView) buy.findViewById(R.id.dialog_inventory_tv)).getText().toString());
        buy.findViewById(R.id.sure_btn).performClick();
        assertEquals("库存量不足", ShadowToast.getTextOfLatestToast());
        ArticleOrderTest.tag(buy, 0, 0);
        buy.findViewById(R.id.sure_btn).performClick();
        waitFor(() -> "成功添加至购物车".equals(ShadowToast.getTextOfLatestToast()));
        // A second item goes in directly through the server, so the cart shows two rows.
        call(cb -> Articlebo.cart_add(5, 1, "原味", "goods", cb));

        openCartTab();
        waitFor(() -> titles().size() == 2);
        assertEquals("黑", ((TextView) item("中性笔 0.5mm", R.id.tv_sku_normal)).getText().toString());
        // Nothing is selected yet, so the total is empty and checkout asks for a selection.
        assertEquals("", text(R.id.shopcart_tv_TotalPrice));
        root.findViewById(R.id.shopcart_appointment).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        press(item("中性笔 0.5mm", R.id.select));
        press(item("薯片", R.id.select));
        assertEquals("合计:¥ 8.50", text(R.id.shopcart_tv_TotalPrice));

        // Entering edit mode, raising the pen's quantity and leaving edit mode saves the change,
        // which then reads as X 2.
        press(root.findViewById(R.id.edit));
        item("中性笔 0.5mm", R.id.numberPick_checked).findViewById(R.id.id_number_picker_add).performClick();
        press(root.findViewById(R.id.edit));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("X 2", ((TextView) item("中性笔 0.5mm", R.id.tv_amount_normal)).getText().toString());

        // In edit mode, tapping the row's spec area opens the detail popup; choosing blue is
        // confirmed once the stock text contains 150.
        press(root.findViewById(R.id.edit));
        item("中性笔 0.5mm", R.id.pull_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommodityDetailPopup);
        CommodityDetailPopup popup = (CommodityDetailPopup) ShadowDialog.getLatestDialog();
        tapTag(popup, "蓝");
        waitFor(() -> ((TextView) popup.findViewById(R.id.tv_count)).getText().toString().contains("150"));
        popup.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> {
            // The save reloads the list, which is empty until the reply arrives.
            View sku = find("中性笔 0.5mm", R.id.tv_sku_checked);
            return all(R.id.tv_sku_checked).size() == 2 && sku != null && ((TextView) sku).getText().toString().equals("蓝");
        });
        // A sold-out colour looked at and left does not stop a later change of the kept one.
        item("中性笔 0.5mm", R.id.pull_layout).performClick();
        waitFor(popup::isShowing);
        tapTag(popup, "红");
        // Red shows zero stock. Closing the popup and reopening it, then adding one, commits blue
        // at 3: 2 plus 1.
        waitFor(() -> ((TextView) popup.findViewById(R.id.tv_count)).getText().toString().equals("库存：0件"));
        popup.findViewById(R.id.close).performClick();
        item("中性笔 0.5mm", R.id.pull_layout).performClick();
        waitFor(popup::isShowing);
        popup.findViewById(R.id.id_number_picker_add).performClick();
        popup.findViewById(R.id.tv_commit).performClick();
        // Commit closes the popup at once, before the reload finishes.
        assertTrue(!popup.isShowing());
        waitFor(() -> {
            View number = find("中性笔 0.5mm", R.id.id_number_picker_number);
            return number != null && ((TextView) number).getText().toString().equals("3");
        });

        // Favouriting needs a selection; once confirmed, the favoured snack leaves the cart,
        // leaving one edit row, and shows up in the server favourites.
        root.findViewById(R.id.shopcart_collection).performClick();
        assertEquals("请选择要收藏的商品", ShadowToast.getTextOfLatestToast());
        press(item("薯片", R.id.select));
        root.findViewById(R.id.shopcart_collection).performClick();
        confirm("确定收藏所选的商品？");
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && all(R.id.tv_name_edit).size() == 1);
        String favourites = call(cb -> Articlebo.favorite_goods(0, cb)).getData();
        assertTrue(favourites, favourites.contains("薯片"));

        // Deleting works the same way; after the last item goes, the empty view shows and the
        // server cart is an empty array.
        root.findViewById(R.id.shopcart_del).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        press(item("中性笔 0.5mm", R.id.select));
        root.findViewById(R.id.shopcart_del).performClick();
        confirm("确定删除所选的商品？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && root.findViewById(R.id.sopcart_empty).isShown());
        assertEquals("[]", call(Articlebo::cartList).getData().replace(" ", ""));
    }

    @Test
    public void leavingInEditModeSavesAndReturnsLoadedOnceThenOneItemIsDeleted() throws Exception {
        TestSupport.newUser("abc12345");
        call(cb -> Articlebo.cart_add(5, 1, "原味", "goods", cb));
        call(cb -> Articlebo.cart_add(6, 1, "单瓶", "goods", cb));
        RadioGroup tabs = openCartTab();
        waitFor(() -> titles().size() == 2);
        press(root.findViewById(R.id.edit));
        // Raises the snack to 2 while in edit mode, then leaves through tab switches instead of
        // the edit button.
        item("薯片", R.id.numberPick_checked).findViewById(R.id.id_number_picker_add).performClick();
        // away and back twice in a row: the second load starts while the first is still pending
        for (int tab : new int[]{0, 2, 0, 2}) {
            ((RadioButton) tabs.getChildAt(tab)).performClick();
        }
        // Back on the tab, the cart is in normal mode with the checkout bar shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.shopcart_appointment).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.shopcart_edit_bottom).getVisibility());
        ListView groups = root.findViewById(R.id.shopcart_list_view);
        waitFor(() -> groups.getAdapter().getCount() > 1);
        // Sleeps a real second and then drains the looper, so a second pending load has time to
        // answer and would show up in the count.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // one group (both are snacks) and the invalid-items footer
        assertEquals(2, groups.getAdapter().getCount());
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        String cart = call(Articlebo::cartList).getData();
        // The server cart must hold the snack with number 2, which matches only when the number
        // lies in the same JSON object as the title.
        assertTrue(cart, cart.matches(".*\"title\":\"薯片\"[^}]*\"number\":2,.*"));

        press(root.findViewById(R.id.edit));
        // The row's own delete button removes only that item after the confirm dialog.
        item("薯片", R.id.tv_del_checked).performClick();
        confirm("确定删除所选的商品？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && all(R.id.tv_name_edit).size() == 1);
        assertTrue(!call(Articlebo::cartList).getData().contains("薯片"));
    }

    @Test
    public void cartScreenRemovesInvalidItemsAndChecksOutSelfOnlyGoods() throws Exception {
        // The buyer adds a delivery address and two cart items. A second user then orders the
        // whole stock of SKU 701 of goods 7, read from the SKU list, so the buyer's item becomes
        // invalid.
        User buyer = TestSupport.newUser("abc12345");
        call(cb -> Userbo.delivery_add(1, "张三", "13900001111", "浙江省", "杭州市", "西湖区", "文一路1号", "", "", "", cb));
        call(cb -> Articlebo.cart_add(6, 2, "单瓶", "goods", cb));
        call(cb -> Articlebo.cart_add(7, 1, "400ml", "goods", cb));
        User other = TestSupport.newUser("abc12345");
        Matcher stock = Pattern.compile("\"id\":701[^}]*\"inventory\":(\\d+)").matcher(call(cb -> Articlebo.goodsSkuList(7, cb)).getData());
        assertTrue(stock.find());
        Result bought = call(cb -> Orderbo.create_order(7, 701, Integer.parseInt(stock.group(1)), "", "self", "", "", "goods", "", "1", "", cb));
        assertTrue(bought.getMsg(), bought.isSuccess());
        // The finally block cancels the second user's order even when an assertion fails, which
        // puts the stock back for later runs.
        try {
            // Switches UserCache back to the buyer before any screen opens.
            UserCache.putUser(buyer);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((RadioButton) ((RadioGroup) main.findViewById(R.id.main_rg)).getChildAt(3)).performClick();
            waitFor(() -> main.findViewById(R.id.user_shopcart_rl) != null);
            main.findViewById(R.id.user_shopcart_rl).performClick();
            Intent toCart = shadowOf(main).getNextStartedActivity();
            assertEquals(ShoppingCartActivity.class.getName(), toCart.getComponent().getClassName());
            Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class, toCart).setup().get();
            root = cart.getWindow().getDecorView();
            // Waits for both rows and for the invalid-items delete button; the sold-out item shows
            // its expired label.
            waitFor(() -> titles().size() == 2 && root.findViewById(R.id.del_disable_shopping_goods).getVisibility() == View.VISIBLE);
            assertTrue(root.findViewById(R.id.backview).isShown());
            assertTrue(item("洗发水", R.id.tv_expired).isShown());
            root.findViewById(R.id.del_disable_shopping_goods).performClick();
            confirm("确定删除失效商品？");
            // Deleting invalid items leaves only the water row.
            waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && titles().size() == 1);

            press(item("矿泉水 550ml", R.id.select));
            assertEquals("合计:¥ 3.00", text(R.id.shopcart_tv_TotalPrice));
            root.findViewById(R.id.shopcart_appointment).performClick();
            // Single-slot array so the lambda can store the intent it finds.
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null);
            ArticleOrderActivity order = Robolectric.buildActivity(ArticleOrderActivity.class, next[0]).setup().get();
            // Self-delivery-only goods make the order screen offer only that method; picking
            // option 1 toasts and leaves option 0 checked.
            assertEquals("仅支持低呀专送 免运费", ((TextView) order.findViewById(R.id.logistics_name_tv)).getText().toString());
            RadioGroup delivery = order.findViewById(R.id.select_expressage_rb);
            ((RadioButton) delivery.getChildAt(1)).performClick();
            assertEquals("该订单中存在仅支持低呀专送的商品", ShadowToast.getTextOfLatestToast());
            assertTrue(((RadioButton) delivery.getChildAt(0)).isChecked());
            assertEquals("东区3号楼101", ((TextView) order.findViewById(R.id.post_name_tv)).getText().toString());

            // Paying through the dialog creates the order, starts the next screen and empties the
            // server cart.
            order.findViewById(R.id.article_pay_tv).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.sure_pay_tv).performClick();
            waitFor(() -> shadowOf(order).getNextStartedActivity() != null);
            assertEquals("下单成功，请前往付款", ShadowToast.getTextOfLatestToast());
            assertEquals("[]", call(Articlebo::cartList).getData().replace(" ", ""));
        } finally {
            // As the second user, takes the first unpaid orderId from the order list and cancels
            // that order.
            UserCache.putUser(other);
            Matcher id = Pattern.compile("\"orderId\":\"(\\d+)\"").matcher(call(cb -> Orderbo.orderList(0, "unpaid", cb)).getData());
            assertTrue(id.find());
            assertTrue(call(cb -> Orderbo.orderCancle(id.group(1), cb)).isSuccess());
        }
    }
}
