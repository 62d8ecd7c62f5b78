/*
 * Robolectric test of the favourites screen. A fresh user favours goods "1" and then "4" through
 * Articlebo, and CollectActivity is opened with the intent TestSupport.fromPerson builds for the
 * profile's collection row. The test checks the grid order, the hidden empty view, the
 * struck-through price and the intent a row tap starts. Each later unfavour is made on the server.
 * Handing the screen an activity result makes it reload, so the list shrinks step by step and
 * finally shows the empty view.
 */
package com.galronia.android.galronia.control.home.article;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Articlebo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galronia.android.galronia.TestSupport.fromPerson;
import static com.galronia.android.galronia.TestSupport.texts;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    @Test
    public void viewFavourites() throws Exception {
        TestSupport.newUser("abc12345");
        TestSupport.call(cb -> Articlebo.goods_favorite("1", cb));
        TestSupport.call(cb -> Articlebo.goods_favorite("4", cb));
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class, fromPerson(R.id.user_collection_rl)).setup().get();
        RecyclerView grid = a.findViewById(R.id.notice_recyclerView);
        // The grid fills asynchronously, so the check polls. The pattern wants 苏打饼干 ahead of 中性笔,
        // and the tap below proves the first row is "4", the goods favoured last.
        waitFor(() -> grid.getAdapter().getItemCount() >= 2 && texts(grid).matches("苏打饼干\\|.*中性笔 0.5mm\\|.*"));
        assertEquals(View.GONE, a.findViewById(R.id.collection_empty).getVisibility());
        assertTrue(TestSupport.struckThrough(grid.findViewById(R.id.item_article_list_discount_tv)));
        // Child 0 is the first row, the goods whose id the started intent must carry as
        // "articleId".
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("4", detail.getStringExtra("articleId"));
        // unfavoured on the detail screen: the list reloads on return
        TestSupport.call(cb -> Articlebo.cancle_goods_favorite("4", cb));
        // Any result, even RESULT_CANCELED with no data, makes the screen reload; the server state
        // changed just before, so the removed goods must drop out.
        shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
        waitFor(() -> !texts(grid).contains("苏打饼干") && texts(grid).contains("中性笔"));
        TestSupport.call(cb -> Articlebo.cancle_goods_favorite("1", cb));
        // The same request intent is reused. After the second unfavour nothing is left, so the
        // wait ends only when the empty view becomes visible.
        shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
        waitFor(() -> a.findViewById(R.id.collection_empty).getVisibility() == View.VISIBLE);
    }
}
