/*
 * Header that shows a score as a star bar, rounding the score passed to its constructor to the
 * nearest whole star.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;

public class ArticleSBarHeadView extends LinearLayout {

    @FindViewById(id = R.id.star_bar)
    private StarBar starBar;

    /**
     * Stays 0.0 for the attribute constructors, so those show zero stars.
     */
    private double mScore;

    public ArticleSBarHeadView(Context context, double score) {
        super(context);
        mScore = score;
        init(context);
    }

    public ArticleSBarHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleSBarHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_article_star_head, this, true);
        InjectedView.init(this, this);
        // 评分四舍五入后显示
        long round = Math.round(mScore);
        starBar.setStar(round);
    }

}
