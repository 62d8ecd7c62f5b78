package com.galronia.android.galronia.view.tag;

/**
 * Like Checkable, but with a three-valued state so a tag can also be disabled.
 */
public interface TagViewCheckable {

    /**
     * Change the checked state of the view
     *
     * @param checked The new checked state
     */
    void setChecked(TagViewState checked);

    /**
     * @return The current checked state of the view
     */
    TagViewState isChecked();

    /**
     * Change the checked state of the view to the inverse of its current state
     */
    void toggle();

}
