/*
 * Exercises the two-pane category browser: the left list of parent categories drives the right
 * list of sub-categories. Tapping a sub-category opens ArticleListActivity, which has one
 * ViewPager page per sub-category. The same pick helper serves both the main screen's category tab
 * and ArticlrCategoryActivity. The cart icon is checked twice: logged out, where it leads to
 * login, and logged in, where it opens the cart.
 */
package com.galronia.android.galronia.control.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.control.home.article.ArticleListActivity;
import com.galronia.android.galronia.control.home.articlecategory.ArticlrCategoryActivity;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.control.user.shopcart.ShoppingCartActivity;
import com.galronia.android.galronia.entity.CategoryModelListBean;
import com.eldetec.android.geek.GeekActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galronia.android.galronia.TestSupport.shownTexts;
import static com.galronia.android.galronia.TestSupport.views;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ClassifyFragmentTest {

    @Test
    public void browseCategoriesAndGoodsByTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rg)).getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.left_listview) != null);
        // Parent 1 is 零食, whose right pane shows its own name and then 饼干 and 饮料. Picking 饮料
        // therefore passes choosePosition 1, its index among the children.
        Intent tabs = pick(main, 1, "饮料", "文具|笔|本子|", "零食|饼干|饮料|");
        assertEquals(1, tabs.getIntExtra("choosePosition", -1));

        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, tabs).setup().get();
        assertEquals("零食", ((TextView) list.findViewById(R.id.no_title_Tv)).getText().toString());
        ViewPager pager = (ViewPager) list.findViewById(R.id.view_pager);
        // The pager opens on the chosen sub-category's page, index 1.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> shownTexts(pager).contains("矿泉水 550ml"));
        assertTrue(!shownTexts(pager).contains("苏打饼干"));
        assertTrue(TestSupport.struckThrough(pager.findViewById(R.id.item_article_list_discount_tv)));
        list.findViewById(R.id.pull_img).performClick();
        PopupWindow popup = shadowOf(list.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.grid_view);
        // Builds grid items straight from the adapter: item 0 is the other sub-category, 饼干, and
        // item 1, the current page, must be checked.
        View other = grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkbox);
        assertEquals("饼干", ((TextView) other).getText().toString());
        assertTrue(((android.widget.CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.checkbox)).isChecked());
        // Tapping 饼干 moves the pager to page 0, whose goods then load.
        other.performClick();
        assertEquals(0, pager.getCurrentItem());
        waitFor(() -> shownTexts(pager).contains("苏打饼干") && shownTexts(pager).contains("薯片"));

        // This test logs no one in, and the cart icon leads to the login screen.
        main.findViewById(R.id.more_img).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryBrowserScreen() throws Exception {
        // Logs an account in, so the cart icon below opens the cart rather than the login screen.
        TestSupport.newUser("123456");
        Intent open = new Intent().putExtra("type", "goods").putExtra("title", "全部分类");
        ArticlrCategoryActivity screen = Robolectric.buildActivity(ArticlrCategoryActivity.class, open).setup().get();
        assertEquals("全部分类", ((TextView) screen.findViewById(R.id.no_title_Tv)).getText().toString());
        // Parent 2 is 日用, whose right pane holds only 洗护 after the parent's own name.
        Intent tabs = pick(screen, 2, "洗护", "文具|笔|本子|", "日用|洗护|");
        assertEquals(ArticleListActivity.class.getName(), tabs.getComponent().getClassName());
        screen.findViewById(R.id.more_img).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryWithoutSubCategories() {
        // A parent with an empty sub-category list, built from JSON with Gson. The test passes as
        // long as opening the popup for it throws nothing.
        CategoryModelListBean bean = new Gson().fromJson("{\"name\":\"文具\",\"goodsCategoryList\":[]}", CategoryModelListBean.class);
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, new Intent().putExtra("mBean", bean)).setup().get();
        assertEquals("文具", ((TextView) list.findViewById(R.id.no_title_Tv)).getText().toString());
        list.findViewById(R.id.pull_img).performClick();
    }

    /** Checks the two panes, taps a parent on the left and a category on the right; returns the screen it opens. */
    private static Intent pick(GeekActivity screen, int parent, String category, String first, String picked) throws Exception {
        ListView left = (ListView) screen.findViewById(R.id.left_listview);
        ListView right = (ListView) screen.findViewById(R.id.right_listview);
        // Waits for three laid-out left rows and for the right pane to show the first parent, 文具,
        // with its children.
        waitFor(() -> left.getChildCount() == 3 && shownTexts(right).equals(first));
        assertEquals("文具|零食|日用|", shownTexts(left));
        // The item's position and id are both the parent index.
        left.performItemClick(left.getChildAt(parent), parent, parent);
        waitFor(() -> shownTexts(right).equals(picked));
        assertEquals(parent == 1 ? "零食" : "日用", ((TextView) left.getChildAt(parent)).getText().toString());
        // Every TextView carrying the category's text is clicked, so a duplicated name would start
        // more than one screen.
        for (View v : views(right)) {
            if (v instanceof TextView && category.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        // Null if no click started a screen.
        return shadowOf(screen).getNextStartedActivity();
    }
}
