/*
 * Drives the library and book-search screens through SendBookTest's helpers: home builds the main
 * screen, next builds whatever activity was last started, dialog returns the current dialog and
 * find locates a view by its text. Results arrive asynchronously, so every test waits for the
 * RecyclerView before acting. The local helpers read only the rows that are laid out, and each
 * sort or filter tap is checked by waiting for a new ordering or row set.
 */
package com.galronia.android.galronia.control.user.book;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.entity.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static com.galronia.android.galronia.control.home.book.SendBookTest.dialog;
import static com.galronia.android.galronia.control.home.book.SendBookTest.find;
import static com.galronia.android.galronia.control.home.book.SendBookTest.home;
import static com.galronia.android.galronia.control.home.book.SendBookTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free-book library from the home book strip, its sorting and filter, and the book search. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {

    /**
     * Collects the text of the view with the given id from each laid-out child and skips children
     * that lack that view. The result can therefore be shorter than getChildCount.
     */
    static List<String> rows(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) {
                l.add(t.getText().toString());
            }
        }
        return l;
    }

    static int count(RecyclerView rv) {
        // One adapter item is not counted as a book. With 6 adapter items this returns 5, and a
        // search with no hits returns 0, meaning the adapter holds just that one item.
        return rv.getAdapter().getItemCount() - 1;
    }

    static int hot(String text) {
        // "人气值：128" gives 128. Any other leftover text makes parseInt throw NumberFormatException.
        return Integer.parseInt(text.replace("人气值：", ""));
    }

    @Test
    public void libraryFromHomeSortsAndFilters() throws Exception {
        MainActivity main = home();
        View strip = main.findViewById(R.id.book_share_img_2);
        // The strip must be shown and its name loaded before the click, so that the tap lands on a
        // populated entry.
        waitFor(() -> strip.isShown() && ((TextView) main.findViewById(R.id.book_share_name_tv_2)).getText().length() > 0);
        strip.performClick();
        Activity library = next(main);
        assertNotNull(find(library.getWindow().getDecorView(), "免费把书带回家"));
        RecyclerView rv = library.findViewById(R.id.recyclerView);
        // More than two visible labels gives the descending-order loop at least two pairs to
        // compare.
        waitFor(() -> count(rv) >= 5 && rows(rv, R.id.hot_count_tv).size() > 2);
        List<String> hot = rows(rv, R.id.hot_count_tv);
        for (int i = 1; i < hot.size(); i++) {
            assertTrue(hot(hot.get(i - 1)) >= hot(hot.get(i)));
        }
        // A second tap on the hot header flips the order to ascending, which is checked on the
        // first two rows.
        library.findViewById(R.id.hot_layout).performClick();
        waitFor(() -> rows(rv, R.id.hot_count_tv).size() > 2 && hot(rows(rv, R.id.hot_count_tv).get(0)) <= hot(rows(rv, R.id.hot_count_tv).get(1)));

        library.findViewById(R.id.time_layout).performClick();
        waitFor(() -> rows(rv, R.id.item_address_tv).size() > 2 && "大学英语 精读1".equals(rows(rv, R.id.item_address_tv).get(0)));
        library.findViewById(R.id.hot_layout).performClick();
        // Switching back to the hot sort resets the time header's icon to ic_rank_default.
        assertEquals(R.mipmap.ic_rank_default, shadowOf(((ImageView) library.findViewById(R.id.time_img)).getDrawable()).getCreatedFromResId());

        library.findViewById(R.id.screen_layout).performClick();
        waitFor(() -> dialog() instanceof BookScreenDialog);
        RecyclerView options = dialog().findViewById(R.id.recyclerView);
        waitFor(() -> options.getChildCount() > 0);
        // Position 0 is the 文学 group title and position 1 is its first checkbox, 小说.
        assertEquals("文学", ((TextView) options.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
        CheckBox novel = options.getChildAt(1).findViewById(R.id.checkbox);
        assertEquals("小说", novel.getText().toString());
        novel.setPressed(true);
        novel.performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        // Choosing 小说 narrows the list to exactly two books, 边城 and 围城, in either order.
        waitFor(() -> count(rv) == 2 && rows(rv, R.id.item_address_tv).size() == 2);
        assertTrue(rows(rv, R.id.item_address_tv).containsAll(java.util.Arrays.asList("边城", "围城")));

        rv.getChildAt(0).findViewById(R.id.layout_main).performClick();
        assertEquals(ArticleDetailsActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());

        // a filter dialog opened on the current choice hands it back when confirmed unchanged
        List<Category> categories = TestSupport.call(Bookbo::categoryBook).getListObj(Category.class);
        // A one-element array lets the callback lambda record its argument, since a lambda can
        // only capture effectively final locals.
        Category.GoodsCategoryListBean[] chosen = {null};
        BookScreenDialog screen = new BookScreenDialog((BookListActivity) library, categories, categories.get(0).getGoodsCategoryList().get(0), b -> chosen[0] = b);
        screen.show();
        screen.findViewById(R.id.tv_confirm).performClick();
        // Confirming without any change hands back the preselected entry, which is 小说.
        assertEquals("小说", chosen[0].getName());
    }

    @Test
    public void sortTappedWhileTheFirstPageLoadsShowsOnlyTheNewSort() throws Exception {
        // Only create has run when the time header is tapped, so the sort change happens before
        // start and resume.
        ActivityController<BookListActivity> c = Robolectric.buildActivity(BookListActivity.class).create();
        c.get().findViewById(R.id.time_layout).performClick();
        BookListActivity library = c.start().resume().visible().get();
        RecyclerView rv = library.findViewById(R.id.recyclerView);
        waitFor(() -> count(rv) >= 5);
        // The sleep and the extra wait give a late reply to the first load time to land. Exactly 5
        // rows led by the time-sorted book then shows that the reply was neither appended nor
        // shown.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(5, count(rv));
        assertEquals("大学英语 精读1", rows(rv, R.id.item_address_tv).get(0));
    }

    @Test
    public void searchBooksByTitle() throws Exception {
        MainActivity main = home();
        View strip = main.findViewById(R.id.book_share_img_1);
        waitFor(strip::isShown);
        strip.performClick();
        Activity library = next(main);
        library.findViewById(R.id.more_img).performClick();
        Activity search = next(library);
        TextView key = search.findViewById(R.id.search_cont_et);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        search.findViewById(R.id.search_start).performClick();
        // The empty-key toast is checked without waiting, so it is raised synchronously.
        assertEquals("请输入搜索关键字", toast());

        key.setText("城");
        // Pressing Enter in the key field starts the search just as the search button does.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> count(rv) == 2 && rows(rv, R.id.item_address_tv).size() == 2);
        assertEquals("作者：沈从文", ((TextView) find(rv, "沈从文")).getText().toString());

        key.setText("没有这本书");
        search.findViewById(R.id.search_start).performClick();
        // With no hits the list shows "暂无此书！" and no book rows.
        waitFor(() -> find(rv, "暂无此书！") != null);
        assertEquals(0, count(rv));
    }
}
