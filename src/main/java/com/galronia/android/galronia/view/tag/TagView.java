/*
 * A FrameLayout that wraps a single tag child and carries a three-way check state; changing that
 * state refreshes the drawable state so a selector can switch to its checked look. Only check_true
 * adds android's state_checked, so check_false and check_disable give the same drawable state.
 */
package com.galronia.android.galronia.view.tag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TagView extends FrameLayout implements TagViewCheckable {

    /**
     * Drawable state
     */
    private static final int[] CHECK_STATE = {
            android.R.attr.state_checked
    };

    /**
     * Custom state
     */
    private TagViewState isChecked = TagViewState.check_false;

    public TagView(Context context) {
        super(context);
    }

    public View getTagView() {
        return getChildAt(0);
    }

    /**
     * Always jump to our internal state selector to change the drawable state
     * while the isChecked property changed
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks the parent for one extra slot so mergeDrawableStates has room for the single
        // state_checked entry.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked() == TagViewState.check_true) {
            mergeDrawableStates(drawableState, CHECK_STATE);
        }
        return drawableState;
    }

    @Override
    public void setChecked(TagViewState checked) {
        // Skips the refresh when the state is unchanged.
        if (isChecked != checked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public TagViewState isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // A disabled tag ignores toggle; otherwise check_true flips to check_false and check_false
        // to check_true.
        if (isChecked != TagViewState.check_disable) {
            setChecked(isChecked == TagViewState.check_false ? TagViewState.check_true : TagViewState.check_false);
        }
    }

    /**
     * intercept the touch event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return isChecked() == TagViewState.check_disable;
    }

}
