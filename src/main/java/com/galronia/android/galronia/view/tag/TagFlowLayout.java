/*
 * Single-choice tag layout. setAdapter wraps each adapter view in a TagView and takes the initial
 * state from BaseTagEntity items, letting at most one start checked. onTouchEvent hit-tests the
 * lift point against the children and calls doSelect, which unchecks the others before checking a
 * tag and reports the new state to the listener.
 */
package com.galronia.android.galronia.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galronia.android.galronia.view.SelfFlowLayout;

/**
 * 单选标签流式布局：每个标签包在TagView中，点击切换选中，同一时间只有一个选中
 */
public class TagFlowLayout extends SelfFlowLayout {

    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling this again replaces the tags, because the old ones are removed first.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        // Whether a checked tag has been placed yet.
        boolean chosen = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View view = adapter.getView(this, i, item);
            TagView tagView = new TagView(getContext());
            if (view.getLayoutParams() != null) {
                // The adapter view's layout params move to the wrapper, converted to this layout's
                // type, because the wrapper is the child this layout measures.
                tagView.setLayoutParams(generateLayoutParams(view.getLayoutParams()));
            }
            // Inside the wrapper the adapter view fills it.
            view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tagView.addView(view);
            if (item instanceof BaseTagEntity) {
                TagViewState state = ((BaseTagEntity) item).getTagViewState();
                // 单选：只保留第一个预选中的标签
                if (state == TagViewState.check_true && chosen) {
                    state = TagViewState.check_false;
                }
                // Example: preset states checked, unchecked, checked become checked, unchecked,
                // unchecked.
                chosen |= state == TagViewState.check_true;
                tagView.setChecked(state);
            }
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /**
     * @return 选中标签的内容View，没有选中时为null
     */
    public View getSingeChooseView() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TagView, so children must come only from setAdapter.
            TagView tagView = (TagView) getChildAt(i);
            if (tagView.isChecked() == TagViewState.check_true) {
                return tagView.getTagView();
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection happens only on lift. Returning true for every action keeps DOWN and MOVE
        // coming, so the UP arrives here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX(), y = (int) event.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Hit test in this layout's coordinates against each visible child's bounds; the
                // first hit wins.
                if (child.getVisibility() != GONE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    doSelect((TagView) child, i);
                    break;
                }
            }
        }
        return true;
    }

    private void doSelect(TagView tagView, int position) {
        // Disabled tags ignore clicks and fire no callback.
        if (tagView.isChecked() == TagViewState.check_disable) {
            return;
        }
        // Before an unchecked tag is toggled, every checked tag is cleared, which keeps the single
        // choice.
        if (tagView.isChecked() == TagViewState.check_false) {
            for (int i = 0; i < getChildCount(); i++) {
                TagView other = (TagView) getChildAt(i);
                if (other.isChecked() == TagViewState.check_true) {
                    other.setChecked(TagViewState.check_false);
                }
            }
        }
        tagView.toggle();
        if (mOnTagClickListener != null) {
            // The listener gets the state after the toggle.
            mOnTagClickListener.onTagClick(tagView, position, this, tagView.isChecked());
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, SelfFlowLayout parent, TagViewState checkState);
    }
}
