package com.galronia.android.galronia.control.home.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Articlebo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private static String texts(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void viewFavourites() throws Exception {
        TestSupport.newUser("abc12345");
        TestSupport.call(cb -> Articlebo.goods_favorite("1", cb));
        TestSupport.call(cb -> Articlebo.goods_favorite("4", cb));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_person_rb)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.user_collection_rl).performClick();
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = a.findViewById(R.id.notice_recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() >= 2 && texts(grid).matches("苏打饼干\\|.*中性笔 0.5mm\\|.*"));
        assertEquals(View.GONE, a.findViewById(R.id.collection_empty).getVisibility());
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("4", detail.getStringExtra("articleId"));
        // unfavoured on the detail screen: the list reloads on return
        TestSupport.call(cb -> Articlebo.cancle_goods_favorite("4", cb));
        shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
        waitFor(() -> !texts(grid).contains("苏打饼干") && texts(grid).contains("中性笔"));
        TestSupport.call(cb -> Articlebo.cancle_goods_favorite("1", cb));
        shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
        waitFor(() -> a.findViewById(R.id.collection_empty).getVisibility() == View.VISIBLE);
    }
}
