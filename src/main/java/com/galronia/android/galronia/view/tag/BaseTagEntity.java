/*
 * Holds one tag's text together with its check state, which starts as check_false; both setters
 * return the same instance so calls can be chained.
 */
package com.galronia.android.galronia.view.tag;

public class BaseTagEntity {

    // tag state is check, false or disable.
    protected TagViewState mTagViewState = TagViewState.check_false;

    // the tag of a string
    protected String mString;
    public BaseTagEntity() {
        super();
    }

    public BaseTagEntity(String mString) {
        super();
        this.mString = mString;
    }

    public TagViewState getTagViewState() {
        return mTagViewState;
    }

    /**
     * Returns this rather than a copy, so setTagViewState(...).setString(...) updates one object.
     */
    public BaseTagEntity setTagViewState(TagViewState mTagViewState) {
        this.mTagViewState = mTagViewState;
        return this;
    }

    public String getString() {
        return mString;
    }

    public BaseTagEntity setString(String mString) {
        this.mString = mString;
        return this;
    }


}
